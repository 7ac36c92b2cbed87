/*
 * Shows a swipeable pager of daily panchanga pages covering about 45 days either side of a
 * selected day, opened at that day. onCreateView finds the ViewPager, and onActivityCreated
 * subscribes to an observable. On an IO thread the observable picks the day from the "datam"
 * argument, or today if none is given, and loads the surrounding range. The observer runs on the
 * main thread, stores the list, finds the selected day's index and sets the adapter, which builds
 * one PanchangaChildFragment per day. onResume sets a custom-typeface title and sends an analytics
 * screen view, and onPause puts the app name back as the title.
 */
package com.ixnobex.gurkha.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.ixnobex.gurkha.api.DTOs.CalendarDto;
import com.ixnobex.gurkha.utils.CustomTypefaceApplier;
import com.ixnobex.gurkha.utils.NepaliDateUtil;
import com.ixnobex.gurkha.utils.TPApplication;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.List;

public class PanchangaViewHolderFragment extends BaseFragment {
    ViewPager viewPager;
    /**
     * calendarList is assigned in onNext before the adapter is created, and the adapter's count
     * and pages read it directly.
     */
    List<CalendarDto> calendarList;
    int selectedIndex;
    /**
     * selectedDay is set on the IO thread by the observable and read on the main thread in onNext
     * to position the pager.
     */
    CalendarDto selectedDay;

    private CompositeDisposable disposables = new CompositeDisposable();

    private CalendarDto getCalendarForToday(){
        CalendarFactory cf = new CalendarFactory(getContext());
        return cf.getToday();
    }

    private DisposableObserver<List<CalendarDto>> getDisposablePanchangaObserver() {

        return new DisposableObserver<List<CalendarDto>>() {
            @Override
            public void onNext(List<CalendarDto> calendarList) {
                // Any exception while locating the day or setting up the pager removes this
                // fragment from the activity's fragment manager instead of showing a broken pager.
                try {
                    PanchangaViewHolderFragment.this.calendarList = calendarList;
                    selectedIndex = getIndexOfDesiredDate(PanchangaViewHolderFragment.this.calendarList,
                            selectedDay);

                    ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
                    viewPager.setAdapter(adapter);
                    viewPager.setCurrentItem(selectedIndex);

                }catch (Exception ex){
                    getActivity().getSupportFragmentManager()
                            .beginTransaction()
                            .remove(PanchangaViewHolderFragment.this)
                            .commit();
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {
            }
        };
    }

    /**
     * Returns the position of the entry whose English day, month and year match the target, after
     * passing the target through a lenient Calendar, so an out-of-range day rolls into the next
     * month before comparison.
     */
    private int getIndexOfDesiredDate(List<CalendarDto> calendarList, CalendarDto targetDto){

        CalendarDto dto;
        final Calendar targetDate = Calendar.getInstance();
        targetDate.set(targetDto.getYearEn(), targetDto.getMonthEnId(), targetDto.getDate());
        boolean res;

        for (int i = 0; i < calendarList.size(); i++ ) {
            dto = calendarList.get(i);

            res = dto.getDate() == targetDate.get(Calendar.DAY_OF_MONTH)
                    && dto.getMonthEnId() == targetDate.get(Calendar.MONTH)
                    && dto.getYearEn() == targetDate.get(Calendar.YEAR);

            if (res)
                return i;
        }
        // With no match the pager opens at the first day of the range.
        return 0;
    }


    private Observable<List<CalendarDto>> getPanchangaObservable() {
        // Observable.just(1) only starts the chain, and the map does all the loading, so that it
        // runs on the IO scheduler chosen in subscribeToObservable.
        return Observable.just(1)
                .map(
                        integer -> {

                            if (getArguments() != null)
                                selectedDay =   getArguments().getParcelable("datam");

                            if (selectedDay != null){

                                // Years from 2087 on fall back to the first day of 2087
                                if (selectedDay.getYearNp() >= 2087){
                                    selectedDay = new CalendarFactory(getContext()).getOneDayDTO(2087, 1, 1);
                                }
                            } else {
                                selectedDay = getCalendarForToday();
                            }

                            // The range runs from 45 days before to 45 days after the selected
                            // Nepali date, as computed by NepaliDateUtil.next.
                            NepaliDateUtil selDate = NepaliDateUtil.initWithNepaliDate(selectedDay.getYearNp(), selectedDay.getMonthNpId(), selectedDay.getGate());

                            NepaliDateUtil lowerLimitDate = selDate.next(-45);
                            NepaliDateUtil upperLimitDate = selDate.next(45);

                            return new CalendarFactory(getContext()).getDaysBetweenTwoDates(lowerLimitDate, upperLimitDate);
                        }
                );
    }


    private void subscribeToObservable(Observable<List<CalendarDto>> panchangaObservable) {
        DisposableObserver<List<CalendarDto>> disposableObserver = getDisposablePanchangaObserver();
        // Loading runs on an IO thread and results reach the main thread with errors not delayed
        // and a buffer of 1000.
        panchangaObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), false, 1000)
                .subscribe(disposableObserver);
        // The observer is added to disposables here, and onDestroyView disposes of them.
        disposables.add(disposableObserver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onActivityCreated subscribes again for a new view, so the container is cleared, not
        // disposed.
        disposables.clear();
    }

    @Override
    public void onPause() {
        super.onPause();
            // Puts the app name back as the activity title when leaving, undoing the panchanga
            // title set in onResume.
            getActivity().setTitle(getActivity().getString(R.string.app_name));
    }

    @Override
    public void onActivityCreated( @Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
            subscribeToObservable(getPanchangaObservable());
    }

    @Override
    public void onResume() {
        super.onResume();

        // The activity's application must be a TPApplication, since its tracker sends the screen
        // view.
        TPApplication application = (TPApplication) getActivity().getApplication();
        Tracker mTracker = application.getTracker();

        mTracker.setScreenName(getString(R.string.title_panchanga));

        mTracker.send(new HitBuilders.ScreenViewBuilder().build());


            SpannableString s = new SpannableString(getActivity().getString(R.string.title_panchanga));

            // The title is wrapped in a span using the priyatam.otf font from assets, across its
            // full length.
            s.setSpan(new CustomTypefaceApplier("", Typeface.createFromAsset(getActivity().getAssets(), "priyatam.otf")), 0, s.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            getActivity().setTitle(s);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_panchanga_view_holder, container, false);
        viewPager = view.findViewById(R.id.view_pager_in_panchanga_view_pager_fragment);
        return view;
    }

    /**
     * FragmentStatePagerAdapter keeps only the state of pages that are off screen, so one child
     * fragment per day across the range is affordable.
     */
    private class ViewPagerAdapter extends FragmentStatePagerAdapter {
        ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public int getCount() {
            return calendarList.size();
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = new PanchangaChildFragment();
            Bundle args = new Bundle();
            args.putInt("index", position);
            args.putParcelable("datam", calendarList.get(position));

            // The next-day record is the following list entry when there is one; the last page
            // reuses its own day. With 91 entries, position 89 gets entry 90, and position 90 gets
            // itself.
            if ((calendarList.size() - 1 >= position + 1) && calendarList.get(position + 1) != null){
                args.putParcelable("datamNextDay", calendarList.get(position + 1));
            } else {
                args.putParcelable("datamNextDay", calendarList.get(position));
            }

            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "OBJECT " + (position);
        }
    }
}
