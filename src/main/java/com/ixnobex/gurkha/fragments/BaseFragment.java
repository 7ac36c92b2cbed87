package com.ixnobex.gurkha.fragments;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import java.util.List;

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
        // The shadow is removed unless the fragment shown again (the last one still added) is a
        // BaseFragment, whose onCreate does not run again to set it.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<Fragment> shown = getFragmentManager().getFragments();
            boolean keep = !shown.isEmpty() && shown.get(shown.size() - 1) instanceof BaseFragment;
            ((AppCompatActivity) getActivity()).getSupportActionBar().setElevation(keep ? 8 : 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
