/*
 * Hosts the two deshfal pages in a ViewPager with tabs and manages the activity title around them.
 * onCreateView inflates the layout and attaches a FragmentStatePagerAdapter, whose pages are
 * DeshFalView fragments told their position through an "index" argument. It then links the
 * TabLayout to the pager. onResume sets a year-stamped title in a custom typeface and reports a
 * screen view; onPause puts the app name back.
 */
package com.ixnobex.gurkha.fragments.deshfal;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixnobex.gurkha.R;
import com.ixnobex.gurkha.api.CalendarFactory;
import com.ixnobex.gurkha.fragments.BaseFragment;
import com.ixnobex.gurkha.utils.CustomTypefaceApplier;
import com.ixnobex.gurkha.utils.RandomUtils;
import com.ixnobex.gurkha.utils.TPApplication;

public class DeshfalViewPagerFragment extends BaseFragment {
    ViewPager viewPager;
    TabLayout tabLayout;
    ViewPagerAdapter pagerAdapter;


    /**
     * Page positions double as the deshfal type the presenter reads, so the page order decides
     * which list each tab shows.
     */
    private class ViewPagerAdapter extends FragmentStatePagerAdapter {

        ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getItem(int index) {
            // A new fragment is built on each request, carrying the position as "index": 0 selects
            // the monthly list and 1 the yearly one in DeshFalPresenter.
            Fragment fragment = new DeshFalView();
            Bundle args = new Bundle();

            args.putInt("index", index);
            fragment.setArguments(args);

            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0)
                return getString(R.string.monthly_text_nepali);
            else if (position == 1)
                return getString(R.string.yearly_text_nepali);

            return "OBJECT " + (position);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_deshfal_view_holder, container, false);
        viewPager = view.findViewById(R.id.view_pager_in_rasifal_view_pager_fragment);
        tabLayout = view.findViewById(R.id.tablayout);

        pagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);

        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.monthly_text_nepali)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.yearly_text_nepali)));
        // Links tab taps and pager swipes in both directions; the tab labels are then taken from
        // getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Restores the app name, so the year-stamped title set in onResume does not remain once
        // this fragment is paused.
        getActivity().setTitle(getActivity().getString(R.string.app_name));
    }

    @Override
    public void onResume() {
        super.onResume();
        CalendarFactory calendarFactory = new CalendarFactory(getContext());
        Tracker t = ((TPApplication) getActivity().getApplication()).getTracker();
        t.setScreenName(getString(R.string.rasifal_title));
        t.send(new HitBuilders.ScreenViewBuilder().build());
        // The title is the deshfal heading plus today's Nepali year from CalendarFactory, passed
        // through RandomUtils.fixNepaliTimeFormat.
        SpannableString s = new SpannableString(getActivity().getString(R.string.desh_fal_title) + " " + RandomUtils.fixNepaliTimeFormat(calendarFactory.getToday().getYearNp()+""));
        // The span runs from 0 to the string's length, so the whole title is drawn with the
        // typeface loaded from the priyatam.otf asset.
        s.setSpan(new CustomTypefaceApplier("", Typeface.createFromAsset(getActivity().getAssets(), "priyatam.otf")), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getActivity().setTitle(s);
    }
}
