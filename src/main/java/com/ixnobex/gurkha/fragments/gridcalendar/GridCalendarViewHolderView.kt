/*
 * Shows a Nepali calendar one month per page in a 600-page ViewPager, where page 300 is the month
 * of the shared referenceDate and other pages are offset from it. A page index becomes a date by
 * stepping (index − 300) × 30.5 days from referenceDate. The adapter uses that date to build a
 * GridCalendarView for the month. The page listener uses it to load the first and 27th day DTOs on
 * an IO thread, then writes the title texts on the main thread. Home and the month picker reassign
 * referenceDate and rebuild the adapter, while previous and next only move one page; title
 * subscriptions live in disposables until onDestroyView.
 */
package com.ixnobex.gurkha.fragments.gridcalendar

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.analytics.HitBuilders
import com.ixnobex.gurkha.R
import com.ixnobex.gurkha.api.CalendarFactory
import com.ixnobex.gurkha.api.DTOs.CalendarDto
import com.ixnobex.gurkha.utils.MonthYearPickerDialog
import com.ixnobex.gurkha.utils.NepaliDateUtil
import com.ixnobex.gurkha.utils.RandomUtils
import com.ixnobex.gurkha.utils.TPApplication

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import java.util.Calendar

class GridCalendarViewHolderView : Fragment(), GridCalendarViewHolderContract.View {

    private lateinit var viewPager: ViewPager
    val disposables = CompositeDisposable()
    lateinit var mAdView: AdView
    /**
     * Starts at referenceDate's month, and setTitles overwrites it with the loaded month;
     * showDialog uses these two fields to preselect the picker.
     */
    private var currentMonth = referenceDate.nepaliMonth
    private var currentYear = referenceDate.nepaliYear


    companion object {
        private var today = NepaliDateUtil.initWithEnglishCalendar(Calendar.getInstance())
        /**
         * The reference is pinned to the 15th, so a 30.5-day step starts from the middle of a
         * month rather than its edge. Because it sits in the companion object, the adapter and the
         * listener read the same value, and it outlives any one fragment instance.
         */
        private var referenceDate = NepaliDateUtil.initWithNepaliDate(today.nepaliYear, today.nepaliMonth, 15)
    }

    private fun initViewPager() {
        // A fresh adapter is needed because getItem reads referenceDate only when a page is built,
        // so changing the reference alone leaves existing pages on the old months.
        viewPager.adapter = GridCalendarPagerAdapter(childFragmentManager)
        // Home and the month picker call this again, so the previous call's listener goes first.
        viewPager.clearOnPageChangeListeners()
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            fun getDaysObservable(position: Int): Observable<List<CalendarDto>> {
                return Observable.just(position).map(object : Function<Int, List<CalendarDto>> {
                    override fun apply(t: Int): List<CalendarDto> {
                        // toInt truncates toward zero. For example, position 301 gives 30.5 → 30
                        // days, position 299 gives −30, and position 302 gives 61 days after the
                        // 15th.
                        val calculatorDate = referenceDate.next(((position - 300) * 30.5f).toInt())
                        val startOfNepMonth = CalendarFactory(viewPager.context).getOneDayDTO(calculatorDate.nepaliYear,
                                calculatorDate.nepaliMonth, 1)
                        // Day 27 serves as the late-month sample, and its English month supplies
                        // the second half of the English title.
                        val endOfNepMonth = CalendarFactory(viewPager.context).getOneDayDTO(calculatorDate.nepaliYear, calculatorDate.nepaliMonth, 27)
                        return listOf(startOfNepMonth, endOfNepMonth)
                    }
                })
            }

            fun getDateObserver(): DisposableObserver<List<CalendarDto>> {
                return object : DisposableObserver<List<CalendarDto>>() {

                    override fun onNext(startAndEndDays: List<CalendarDto>) {
                        setTitles(startAndEndDays)
                    }

                    @SuppressLint("SetTextI18n")
                    private fun setTitles(startAndEndDays: List<CalendarDto>) {
                        val startOfNepMonth = startAndEndDays[0]
                        val endOfNepMonth = startAndEndDays[1]
                        // The text is blanked first, so a month whose nepalSambat is null or too
                        // short does not keep the previous month's value.
                        view!!.findViewById<TextView>(R.id.nepalShambat).text = ""
                        currentMonth = startOfNepMonth.monthNpId
                        currentYear = startOfNepMonth.yearNp
                        // Nepal Sambat is shown only when the string is longer than two
                        // characters.
                        if (startOfNepMonth.nepalSambat != null && startOfNepMonth.nepalSambat!!.length > 2)
                            view!!.findViewById<TextView>(R.id.nepalShambat).text = "नेपाल संबत  " + RandomUtils.fixNepaliTimeFormat(startOfNepMonth.nepalSambat!!)
                        val nepaliMonthText = startOfNepMonth.mahina + " " + RandomUtils.fixNepaliTimeFormat(startOfNepMonth.yearNp.toString())
                        view!!.findViewById<TextView>(R.id.nepaliMonthYear).text = nepaliMonthText
                        val en = StringBuilder()
                        // Takes the first three letters of each English month name, so monthEn
                        // must have at least three characters. For example, "April" and "May" give
                        // "Apr/May" followed by the start day's English year.
                        en.append(startOfNepMonth.monthEn!!.substring(0, 3))
                        en.append("/")
                        en.append(endOfNepMonth.monthEn!!.substring(0, 3))
                        en.append(" ")
                        en.append(startOfNepMonth.yearEn)
                        view!!.findViewById<TextView>(R.id.englishMonthYear).text = en.toString()
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                    }
                    override fun onComplete() {}
                }
            }

            override fun onPageSelected(position: Int) {
                val daysObservable = getDaysObservable(position)
                val daysObserver = getDateObserver()
                // The DTOs are built on the IO scheduler and delivered on the main thread, because
                // setTitles touches views. The delivery buffer is 100 items and errors are not
                // delayed.
                daysObservable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread(), false, 100).subscribe(daysObserver)
                // Each page change adds an observer, and all of them are cleared in
                // onDestroyView.
                disposables.add(daysObserver)
            }
        })
        //Code to scroll
        viewPager.currentItem = 300
    }

    private fun showDialog() {
        val pd = MonthYearPickerDialog(activity, "")
        pd.maxYear = 2090
        pd.minYear = 2000
        pd.onSetListener = object : MonthYearPickerDialog.OnSet {
            override fun onSet(month: Int, year: Int) {

                // A picked month of 0 is treated as 12, and one is subtracted before the jump. So
                // month 0 → 11 and month 5 → 4, matching the +1 that showDialog adds when opening
                // the picker.
                val filterMonth = if (month == 0) 12 else month
                goToSelectedMonth(year, filterMonth - 1)
            }
        }
        // The year is passed as an offset from minYear 2000, and the month is shifted up by one.
        // For example, currentYear 2075 and currentMonth 3 open the picker at (75, 4).
        pd.show(currentYear - 2000, currentMonth + 1)
    }

    override fun goToCurrentMonth() {
        // Re-anchoring on the 15th of today's month and rebuilding the adapter jumps back to page 300.
        val today = NepaliDateUtil.initWithEnglishCalendar(Calendar.getInstance())
        referenceDate = NepaliDateUtil.initWithNepaliDate(today.nepaliYear, today.nepaliMonth, 15)
        initViewPager()
    }

    override fun goToNextMonth() {
        // The bound 599 is the last index of the 600 pages from getCount; smooth scrolling fires
        // onPageSelected, which refreshes the titles.
        if (viewPager.currentItem < 599) viewPager.setCurrentItem(viewPager.currentItem + 1, true)
    }

    override fun goToPreviousMonth() {
        // Stops at page 0, about 300 months before the reference month.
        if (viewPager.currentItem > 0) viewPager.setCurrentItem(viewPager.currentItem - 1, true)
    }

    override fun goToSelectedMonth(yearNp: Int, monthNp: Int) {
        // The chosen month's 15th becomes the new page-300 anchor, and initViewPager then rebuilds
        // the pages around it.
        referenceDate = NepaliDateUtil.initWithNepaliDate(yearNp, monthNp, 15)
        initViewPager()
    }

    override fun initialize(rootView: View) {
        rootView.findViewById<ImageView>(R.id.gridPrevious).setOnClickListener { goToPreviousMonth() }
        rootView.findViewById<ImageView>(R.id.gridNext).setOnClickListener { goToNextMonth() }
        rootView.findViewById<ImageView>(R.id.gridHome).setOnClickListener { goToCurrentMonth() }
        rootView.findViewById<TextView>(R.id.nepaliMonthYear).setOnClickListener { showDialog() }
        rootView.findViewById<TextView>(R.id.nepalShambat).setOnClickListener { showDialog() }
        rootView.findViewById<TextView>(R.id.englishMonthYear).setOnClickListener { showDialog() }
        //init ViewPager
        initViewPager()
        // The SDK is initialized before the banner in this layout requests an ad.
        MobileAds.initialize(context, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX")
        mAdView = rootView.findViewById(R.id.Banner_Ad)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)
        //show ad banner when loaded, hide it when loading fails
        mAdView.adListener = object : AdListener() {
            // A banner that loads is made visible; one that fails is removed from the layout with
            // GONE.
            override fun onAdLoaded() {
                // The banner is looked up again by its id in this view rather than through mAdView.
                rootView.findViewById<AdView>(R.id.Banner_Ad).visibility = View.VISIBLE
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                rootView.findViewById<AdView>(R.id.Banner_Ad).visibility = View.GONE
            }

            override fun onAdOpened() {

            }

            override fun onAdLeftApplication() {

            }

            override fun onAdClosed() {

            }
        }
    }


    /**
     * viewPager must be assigned before initialize runs, because initialize calls initViewPager,
     * which uses it at once.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val rootView = inflater.inflate(R.layout.fragment_grid_calendar_view_holder, container, false)

        viewPager = rootView.findViewById(R.id.viewPager)
        initialize(rootView)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared with the view, so no title lookup reaches view!! after it is gone; a new view
        // subscribes again through initViewPager.
        disposables.clear()
    }

    override fun onResume() {
        super.onResume()
        // Analytics failures, including a failed cast to TPApplication, are swallowed here, so the
        // activity title below is still set.
        try {
            val application = activity!!.application as TPApplication
            val tracker = application.tracker
            tracker.setScreenName(getString(R.string.patro))
            tracker.send(HitBuilders.ScreenViewBuilder().build())
        } catch (e: Exception) {
        }

        activity!!.setTitle(R.string.app_name)
    }


    /**
     * getItem reads referenceDate when a page is built, so a page shows the month that was the
     * anchor at that moment. Each page receives its year and month through the "year" and "month"
     * bundle keys.
     */
    private class GridCalendarPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        override fun getItem(pos: Int): Fragment {
            // This uses the same offset formula as getDaysObservable, so a page's grid and its
            // titles name the same month.
            val calculatorDate = referenceDate.next(((pos - 300) * 30.5f).toInt())
            val bundle = Bundle()
            bundle.putInt("year", calculatorDate.nepaliYear)
            bundle.putInt("month", calculatorDate.nepaliMonth)
            val fragment = GridCalendarView()
            fragment.arguments = bundle
            return fragment
        }

        override fun getCount(): Int {
            // With 300 pages on each side of the anchor, the pager reaches about 25 years of
            // months before and after it.
            return 600
        }

    }

}
