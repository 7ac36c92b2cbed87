/*
 * Shows an about screen with six image buttons, each opening an external address through an
 * ACTION_VIEW intent so the system picks the app that handles it. Five addresses come from string
 * resources and one is written in the code. While the screen is in front, its title is the
 * about-us title and a screen view is reported to the application's analytics tracker. On pause
 * the title goes back to the app name.
 */
package com.ixnobex.gurkha.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixnobex.gurkha.R;
import com.ixnobex.gurkha.utils.TPApplication;

public class AboutUsFragment extends BaseFragment {

    ImageButton facebookButton;
    ImageButton twitterButton;
    ImageButton instagramButton;
    ImageButton websiteButton;
    ImageButton developerPlayStoreButton;
    ImageButton playStoreListingButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it to the container, because the fragment manager
        // adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_about_us_fragment, container, false);
        // Each button is looked up by id in the inflated layout, so every one of these ids must
        // exist in that layout before a listener can be set on it.
        facebookButton = (ImageButton) view.findViewById(R.id.imageButton1);
        facebookButton.setOnClickListener(view1 -> {
            Uri uri = Uri.parse(getString(R.string.facebook_url));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        });

        twitterButton = (ImageButton) view.findViewById(R.id.imageButton2);
        twitterButton.setOnClickListener(view2 -> {
            Uri uri = Uri.parse(getString(R.string.twitter_url));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        });

        instagramButton = (ImageButton) view.findViewById(R.id.imageButton3);
        instagramButton.setOnClickListener(view3 -> {
            Uri uri = Uri.parse(getString(R.string.instagram_url));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        });

        websiteButton = (ImageButton) view.findViewById(R.id.imageButton4);
        websiteButton.setOnClickListener(view4 -> {
            // Unlike the other five buttons, this address is fixed in code rather than read from a
            // string resource, so changing it needs a code edit.
            Uri uri = Uri.parse("http://www.company.example");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        });

        developerPlayStoreButton = (ImageButton) view.findViewById(R.id.imageButton5);
        developerPlayStoreButton.setOnClickListener(view5 -> {
            Uri uri = Uri.parse(getString(R.string.url_developer_playstore));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        });

        playStoreListingButton = (ImageButton) view.findViewById(R.id.imageButton6);
        playStoreListingButton.setOnClickListener(view6 -> {
            // This follows the same ACTION_VIEW pattern as the buttons above, with the resource
            // parsed inline.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.intent_url_playstore_torrorex)));
            startActivity(intent);
        });

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Restores the app name so the title set in onResume does not stay once this screen leaves
        // the front.
        getActivity().setTitle(getActivity().getString(R.string.app_name));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The tracker is held by the application object, so the host's application must be a
        // TPApplication or this cast throws.
        Tracker t = ((TPApplication) getActivity().getApplication()).getTracker();
        t.setScreenName(getString(R.string.about_us_title));
        t.send(new HitBuilders.ScreenViewBuilder().build());
        getActivity().setTitle(getActivity().getString(R.string.about_us_title));
    }
}
