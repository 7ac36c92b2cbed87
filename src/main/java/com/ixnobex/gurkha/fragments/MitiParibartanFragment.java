/*
 * Converts dates between the Nepali and English calendars, using one set of day, month and year
 * spinners for each calendar. On activity creation it reads today's date in both calendars from
 * NepaliDateUtil, turns the values into spinner indices, fills the spinners and selects today.
 * Only after that does it attach listeners and show both conversions. A change on the Nepali side
 * updates the current Nepali fields, rebuilds the Nepali day list when the month or year changes,
 * and writes the English equivalent into enConvertedInfo; the English side does the same into
 * npConvertedInfo. A banner ad is loaded with the view and made visible only once it loads.
 */
package com.ixnobex.gurkha.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixnobex.gurkha.R;
import com.ixnobex.gurkha.utils.DateRelatedConstants;
import com.ixnobex.gurkha.utils.NepaliDateUtil;
import com.ixnobex.gurkha.utils.RandomUtils;
import com.ixnobex.gurkha.utils.TPApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class MitiParibartanFragment extends BaseFragment {

    Spinner npDaySpinner;
    Spinner npMonthSpinner;
    Spinner npYearSpinner;
    Spinner enDaySpinner;
    Spinner enMonthSpinner;
    Spinner enYearSpinner;
    TextView enConvertedInfo;
    TextView npConvertedInfo;
    private AdView mAdView;

    /**
     * Spinner positions for today's date. They are computed once by calculateIndices and read only
     * by restoreSpinnerSelections.
     */
    private int currentNpDayIndex;
    private int currentNpMonthIndex;
    private int currentNpYearIndex;
    private int currentEngDayIndex;
    private int currentEngMonthIndex;
    private int currentEngYearIndex;

    /**
     * The date currently chosen on each side: listeners overwrite these fields and the convert
     * methods read them. Months are zero-based indices, while days and years are the plain
     * numbers.
     */
    private int currentNpDay;
    private int currentNpMonth;
    private int currentNpYear;
    private int currentEngDay;
    private int currentEngMonth;
    private int currentEngYear;

    /**
     * Day lists start at 1, so day 15 sits at index 14; months are already zero-based, so they
     * pass through unchanged. The English year list runs downward from 2033, so its position is
     * looked up (2024 is at 9), and a year outside 1944 to 2033 gives -1. The Nepali list runs
     * upward from 2000, so year 2081 lands at index 81.
     */
    private void calculateIndices(){
        currentEngDayIndex = currentEngDay - 1;
        currentEngMonthIndex = currentEngMonth - 0;
        currentEngYearIndex = getEngYearAdapter().getPosition(currentEngYear + "");
        currentNpDayIndex = currentNpDay - 1;
        currentNpMonthIndex = currentNpMonth - 0;
        currentNpYearIndex = currentNpYear - 2000;
    }
    /**
     * Convert to English Date and calculate the day of the week.
     */
    private void convertToEnglish(){
        // Builds a util from the chosen Nepali date and reads back the English year, month, day
        // and weekday, which DateRelatedConstants formats into the text shown.
        NepaliDateUtil nepaliDateUtil = NepaliDateUtil.
                                        initWithNepaliDate(currentNpYear,
                                        currentNpMonth,currentNpDay);
        String s = DateRelatedConstants.getEnglishDateString(nepaliDateUtil.getEnglishYear(),
                                        nepaliDateUtil.getEnglishMonth(),
                                        nepaliDateUtil.getEnglishDay(),
                                        nepaliDateUtil.getDayOfWeek());
        enConvertedInfo.setText(s);
        translationAnimation(enConvertedInfo);
    }

    /**
     * Convert to Nepali Date and calculate day of the week.
     */
    private void convertToNepali(){
        // The mirror of convertToEnglish. The English month passed in is the zero-based spinner
        // position stored by the month listener.
        NepaliDateUtil nepaliDateUtil = NepaliDateUtil.
                                        initWithEnglishDate(currentEngYear,
                                        currentEngMonth,currentEngDay);
        String s = DateRelatedConstants.getNepaliDateString(nepaliDateUtil.getNepaliYear(),
                nepaliDateUtil.getNepaliMonth(),
                nepaliDateUtil.getNepaliDay(),
                nepaliDateUtil.getDayOfWeek());
        npConvertedInfo.setText(s);
        translationAnimation(npConvertedInfo);
    }

    /**
     * adapter for day spinner for english date
     * @return an adapter
     */
    private ArrayAdapter<String> getEngDayAdapter(){

        Calendar calendar = Calendar.getInstance();
        // currentEngMonth is a zero-based index, matching Calendar.MONTH. Day of month is set to
        // 1 first, so a 31st today cannot roll the chosen month over into the next, and
        // getActualMaximum reflects the chosen year and month; for February 2024 this gives 29 days.
        calendar.set(Calendar.DAY_OF_MONTH,1);
        calendar.set(Calendar.YEAR,currentEngYear);
        calendar.set(Calendar.MONTH,currentEngMonth);
        int maxday = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        final List<String> daysList = new ArrayList<>();
        // One entry for each day from 1 to the month's length, so a list index is the day minus 1,
        // as calculateIndices assumes.
        for (int i=1; i<=maxday; i++){
            daysList.add(Integer.toString(i));
        }

        return new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item,
                daysList);
    }

    /**
     * adapter for month spinner for english date
     * @return an adapter
     */
    private ArrayAdapter<String> getEngMonthAdapter(){

        final List<String> monthsList = new ArrayList<>();
        // The month listener stores the spinner position itself as the month. The order of
        // engMonths therefore decides which Calendar.MONTH value each position stands for.
        String[] engMonths = DateRelatedConstants.engMonths;
        Collections.addAll(monthsList, engMonths);
        return new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item,
                monthsList);
    }

    /**
     * adapter for year spinner for englsih date
     * @return an adapter
     */
    private ArrayAdapter<String> getEngYearAdapter(){
        // Lists 90 years, newest first from 2033 down to 1944. Because of that order,
        // calculateIndices finds a year's position by lookup rather than arithmetic.
        List<String> yearList = new ArrayList<>();
        for (int i=2033; i>=1944; i--){
            yearList.add(Integer.toString(i));
        }
        return new ArrayAdapter<>(getActivity(),
                                  android.R.layout.simple_spinner_item,
                                  yearList);
    }

    /**
     * adapter for day spinner for nepali date
     * @return an adapter
     */
    private ArrayAdapter<String> getNpDayAdapter() {
        final List<String> daysList = new ArrayList<>();
        // The month length comes from the Nepali calendar table, since Nepali month lengths vary
        // by year. Labels pass through RandomUtils.fixNepaliTimeFormat, and the day listener
        // parses the chosen label back into an int.
        int maxday = findNoOfDaysInNepaliMonth(currentNpYear, currentNpMonth);
        for (int i=1; i<=maxday; i++){
            daysList.add(RandomUtils.fixNepaliTimeFormat(Integer.toString(i)));
        }
        return new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item, daysList);
    }

    /**
     * adapter for month spinner for nepali date
     * @return an adapter
     */
    private ArrayAdapter<String> getNpMonthAdapter(){
        // Copies every Nepali month name in order, so a spinner position is the zero-based month
        // kept in currentNpMonth.
        final List<String> monthsList = new ArrayList<>();
        //String[] -> List<String>
        monthsList.addAll(Arrays.asList(
                DateRelatedConstants.nepaliMonths)
                .subList(0, DateRelatedConstants.nepaliMonths.length));

        return new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item, monthsList);
    }

    /**
     * adapter for year spinner for nepali date
     * @return an adapter
     */
    private ArrayAdapter<String> getNpYearAdapter(){
        List<String> yearList = new ArrayList<>();
        // Lists 91 years, 2000 through 2090 in ascending order, so a year's index is the year
        // minus 2000.
        for (int i=2000; i<=2090; i++){
            yearList.add(RandomUtils.fixNepaliTimeFormat(Integer.toString(i)));
        }
        return new ArrayAdapter<>(getActivity(),
                                  android.R.layout.simple_spinner_item,
                                  yearList);
    }


    /*
     * Associate spinner with their corresponding variable.
     */
    private void initLayout(View rootView){
        npDaySpinner = (Spinner) rootView.findViewById(R.id.np_spinner_day);
        npMonthSpinner = (Spinner) rootView.findViewById(R.id.np_spinner_month);
        npYearSpinner = (Spinner) rootView.findViewById(R.id.np_spinner_year);
        enDaySpinner = (Spinner) rootView.findViewById(R.id.en_spinner_day);
        enMonthSpinner = (Spinner) rootView.findViewById(R.id.en_spinner_month);
        enYearSpinner = (Spinner) rootView.findViewById(R.id.en_spinner_year);
        enConvertedInfo = (TextView) rootView.findViewById(R.id.en_converted_day_brief_info);
        npConvertedInfo = (TextView) rootView.findViewById(R.id.np_converted_day_brief_info);

    }

    /**
     * A single NepaliDateUtil built from the device's current Calendar supplies today in both
     * calendars, so the two sides start out agreeing.
     */
    private void loadSpinnerIndicesData(){
        NepaliDateUtil nepaliDateUtil = NepaliDateUtil.
                initWithEnglishCalendar(Calendar.getInstance());
        currentEngDay = nepaliDateUtil.getEnglishDay();
        currentEngMonth = nepaliDateUtil.getEnglishMonth();
        currentEngYear = nepaliDateUtil.getEnglishYear();
        currentNpDay = nepaliDateUtil.getNepaliDay();
        currentNpMonth = nepaliDateUtil.getNepaliMonth();
        currentNpYear = nepaliDateUtil.getNepaliYear();
        calculateIndices();
    }

    /*
     * Set adapters to each spinner
     */
    private void setAdapters(){
        enYearSpinner.setAdapter(getEngYearAdapter());
        enMonthSpinner.setAdapter(getEngMonthAdapter());
        enDaySpinner.setAdapter(getEngDayAdapter());
        npYearSpinner.setAdapter(getNpYearAdapter());
        npMonthSpinner.setAdapter(getNpMonthAdapter());
        npDaySpinner.setAdapter(getNpDayAdapter());
    }

    private void setSpinnerOnSelectedListener(){
        npDaySpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent,
                                               View view,
                                               int i, long l) {
                        // The day is read from the item's label rather than taken from the
                        // position.
                        currentNpDay = Integer
                                .parseInt((String)npDaySpinner
                                .getAdapter().getItem(i));
                        convertToEnglish();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        ;
                    }
        });
        npMonthSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent,
                                       View view, int i, long l) {
                // Skips the work when the position equals the stored month, so a repeat of the
                // same selection neither rebuilds the day list nor converts again.
                if (currentNpMonth == i) return;
                currentNpMonth = i;
                // The day list is rebuilt before converting because month lengths differ.
                updateNpDayAdapter();
                convertToEnglish();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                ;
            }
        });
        npYearSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent,
                                       View view, int i, long l) {
                // Compares the parsed year label with the stored year. On a change, the day list
                // is rebuilt for that year's month length and then the date is converted.
                if (currentNpYear == Integer.parseInt((String) npYearSpinner.getAdapter().getItem(i))) return;
                currentNpYear = Integer
                        .parseInt((String) npYearSpinner
                        .getAdapter().getItem(i));
                updateNpDayAdapter();
                convertToEnglish();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                ;
            }
        });
        enDaySpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
                // The day is read from the label, which for English days is the plain number.
                currentEngDay = Integer
                        .parseInt((String)enDaySpinner
                        .getAdapter().getItem(i));
                convertToNepali();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                ;
            }
        });
        enMonthSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent,
                                       View view, int i, long l) {
                // Same skip rule as the Nepali month. On a change, the English day list is rebuilt
                // first, for example to 28 or 29 entries for February, and then the date is
                // converted.
                if (currentEngMonth == i) return;
                currentEngMonth = i;
                Log.i("datatest","month index is "+ i);
                updateEnDayAdapter();
                convertToNepali();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                ;
            }
        });
        enYearSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int i, long l) {
                if (currentEngYear == Integer.parseInt((String) enYearSpinner.getAdapter().getItem(i))) return;
                currentEngYear = Integer
                        .parseInt((String)enYearSpinner
                        .getAdapter().getItem(i));
                updateEnDayAdapter();
                convertToNepali();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                ;
            }
        });
    }

    /**
     * Applies the indices from calculateIndices. Each index has to fit the adapter that
     * setAdapters just built for today's month and year.
     */
    void restoreSpinnerSelections(){
        enYearSpinner.setSelection(currentEngYearIndex, false);
        enMonthSpinner.setSelection(currentEngMonthIndex, false);
        enDaySpinner.setSelection(currentEngDayIndex,false);
        npYearSpinner.setSelection(currentNpYearIndex,false);
        npMonthSpinner.setSelection(currentNpMonthIndex,false);
        npDaySpinner.setSelection(currentNpDayIndex,false);
    }

    /**
     * Animate Date change using translation animation.
     * @param target target view for the animation
     */
    private void translationAnimation(View target){
        // The view starts 150 pixels to the right of its place and slides in over 500 ms, slowing
        // as it arrives. Both y values are zero, so it moves only sideways.
        TranslateAnimation translateAnimation
                = new TranslateAnimation(150,0
                ,0.0f,0.0f);
        translateAnimation.setDuration(500);
        translateAnimation.setInterpolator(new DecelerateInterpolator());
        target.startAnimation(translateAnimation);
    }

    private void updateEnDayAdapter(){
        enDaySpinner.setAdapter(getEngDayAdapter());
    }

    private void updateNpDayAdapter(){
        npDaySpinner.setAdapter(getNpDayAdapter());
    }

    /**
     * Find no. of days in given nepali month
     * @param year: nepali year
     * @param month: nepali month
     * @return no. of days in that month
     */
    public int findNoOfDaysInNepaliMonth(int year, int month){
        // The table from getNepaliMap is keyed by Nepali year, and each year's array is indexed by
        // the zero-based month. The util is built for day 1 of that month only to reach the table.
        int [] yearArray = NepaliDateUtil.initWithNepaliDate(year, month, 1)
                .getNepaliMap().get(year);
        return yearArray[month];
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Today's values must be loaded first, because the day adapters built in setAdapters take
        // their month length from the current month and year fields.
        loadSpinnerIndicesData();

        //layout initialization. setting adapters and listeners
        setAdapters();
        // Selections are applied with animate=false before listeners are attached. With an
        // accessibility service on, the spinners still post these selections to the listeners
        // once attached; the year and month listeners skip an unchanged value, so today's day
        // stays selected.
        restoreSpinnerSelections();
        setSpinnerOnSelectedListener();
        // The initial selections are made before any listener is attached, so both result texts
        // are filled explicitly here.
        convertToEnglish();
        convertToNepali();

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_miti_paribartan, container, false);
        initLayout(rootView);
        // The banner becomes visible when an ad loads and is hidden when loading fails.
        mAdView = (AdView) rootView.findViewById(R.id.adView_dc);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                mAdView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdOpened() {
            }
        });
        return rootView;
    }



    @Override
    public void onPause() {
        super.onPause();
        // Puts back the app name while leaving; onResume sets this screen's title again and
        // reports a screen view.
        getActivity().setTitle(getActivity().getString(R.string.app_name));
    }

    @Override
    public void onResume() {
        super.onResume();
        Tracker tracker = ((TPApplication) getActivity().getApplication()).getTracker();
        tracker.setScreenName(getString(R.string.miti_paribartan_title));
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        getActivity().setTitle(getString(R.string.miti_paribartan_title));
    }
}
