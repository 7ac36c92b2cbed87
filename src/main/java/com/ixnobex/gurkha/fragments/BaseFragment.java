package com.ixnobex.gurkha.fragments;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

public class BaseFragment extends Fragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Action bar elevation needs Lollipop or later. This assumes the host is an
        // AppCompatActivity with a support action bar, otherwise the cast or the call fails.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setElevation(8);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shadow is removed when any subclass is destroyed, even if another fragment has since
        // set it again.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setElevation(0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
