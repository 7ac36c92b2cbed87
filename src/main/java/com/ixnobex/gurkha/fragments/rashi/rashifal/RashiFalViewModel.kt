package com.ixnobex.gurkha.fragments.rashi.rashifal

import android.content.Context

import com.torrorex.gurkha.data.localapi.LocalRashiFalApi
import com.torrorex.gurkha.data.models.Rashifal
import com.torrorex.gurkha.data.remoteapi.RashiFalApi
import com.ixnobex.gurkha.commons.di.NetworkModule
import com.ixnobex.gurkha.commons.di.RashiFalApiServiceModule
import com.ixnobex.gurkha.utils.NepaliDateUtil

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import java.util.Arrays

import retrofit2.Call

/**
 * Loads rashifal text from local storage on the io scheduler and delivers it on the main thread.
 * Results go into rashiList.
 */
class RashiFalViewModel(val view: RashiFalContract.View, val context: Context) : RashiFalContract.ViewModel {

    private var rashiCall: Call<Rashifal>? = null
    private var localRashiFalApi=LocalRashiFalApi(context)
    private var apiService: RashiFalApi
    private val disposables = CompositeDisposable()
    /**
     * Two placeholder slots, each holding a single space, meaning "not yet loaded". Arrays.asList
     * gives a fixed-size list, so set works but add throws.
     */
    var rashiList = Arrays.asList(" ", " ")

    init {
        val networkModule = NetworkModule()
        val rashiFalApiServiceModule = RashiFalApiServiceModule()
        // Builds the remote service by hand from the network modules, with an HTTP cache tied to
        // context.
        apiService = rashiFalApiServiceModule.rashiFalService(rashiFalApiServiceModule.retrofit(networkModule.okHttpClient(networkModule.interceptor(), networkModule.cache(context))))
    }

    /**
     * Returns whole days between the two calendars, truncated toward zero. For example, 36 hours
     * gives 1 and -36 hours gives -1. A daylight-saving shift can pull an exact day count down by
     * one.
     */
    private fun dayDifference(startDay: NepaliDateUtil, endDay: NepaliDateUtil): Int {
        val dayMillSec = 1000 * 60 * 60 * 24
        return ((endDay.calendar.timeInMillis - startDay.calendar.timeInMillis) / dayMillSec).toInt()
    }

    override fun loadDailyRashifal(rashiId: Int) {
    }

    private fun loadDailyRashifalFromInternet(rashiId: Int) {
    }

    private fun loadWeeklyRashifalFromInternet(rashiId: Int) {
    }

    private fun getDisposableMonthlyRashiFalObserver(): DisposableObserver<Rashifal> {
        return object : DisposableObserver<Rashifal>() {
            override fun onNext(rashiFal: Rashifal) {
                // Slot 0 is written only while it still holds the placeholder, so the first loaded
                // value wins. A later month is ignored unless setRashiFal resets the list.
                if (rashiList[0]==" ") rashiList.set(0, rashiFal.rashiDetails)
            }

            override fun onError(e: Throwable) {

            }

            /**
             * Errors skip onComplete, so the view is not told to animate when loading fails.
             */
            override fun onComplete() {
                view.animateTheRashiFalDataChange()
            }
        }
    }

    private fun getMonthlyRashifalObservable(rashiId: Int, month: Int, year: Int): Observable<Rashifal> {
        return Observable.just(rashiId)
                .map {
                    localRashiFalApi.getMonthlyRashiFal(year, month, rashiId)
                }
    }

    private fun subscribeToMonthlyRashifal(observable: Observable<Rashifal>) {
        val disposableObserver: DisposableObserver<Rashifal> = getDisposableMonthlyRashiFalObserver()
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe(disposableObserver)
        // Kept so the subscription can be disposed along with the others in the composite.
        disposables.add(disposableObserver)
    }

    override fun loadMonthlyRashiFal(rashiId: Int, month: Int, year: Int) {
        view.showProgress()
        val monthlyRashiFalObservable: Observable<Rashifal> = getMonthlyRashifalObservable(rashiId, month, year)
        subscribeToMonthlyRashifal(monthlyRashiFalObservable)
    }

    override fun loadYearlyRashiFal(rashiId: Int, year: Int) {
        view.showProgress()
        val yearlyRashiFalObservable: Observable<Rashifal> = getYearlyRashifalObservable(rashiId, year)
        subscribeToYearlyRashifal(yearlyRashiFalObservable)
    }

    private fun getYearlyRashifalObservable(rashiId: Int, year: Int): Observable<Rashifal> {
        return Observable.just(rashiId)
                .map {
                    localRashiFalApi.getYearlyRashiFal(year,rashiId)
                }
    }

    private fun subscribeToYearlyRashifal(observable: Observable<Rashifal>) {
        val disposableObserver: DisposableObserver<Rashifal> = getDisposableYearlyRashiFalObserver()
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe(disposableObserver)
        disposables.add(disposableObserver)
    }

    private fun getDisposableYearlyRashiFalObserver(): DisposableObserver<Rashifal> {
        return object : DisposableObserver<Rashifal>() {
            override fun onNext(rashiFal: Rashifal) {
                // Same first-write rule as monthly, applied to slot 1.
                if (rashiList[1]==" ") rashiList.set(1, rashiFal.rashiDetails)
            }

            override fun onError(e: Throwable) {

            }

            override fun onComplete() {
                view.animateTheRashiFalDataChange()
            }
        }
    }

    override fun loadWeeklyRashiFal(rashiId: Int) {

    }

    override fun setRashiFal(rashiList: List<String>) {
        // Replaces the whole list. Both observers then read the new list, so to reload, pass slots
        // that hold a single space.
        this.rashiList = rashiList
    }

    override fun getRashiFal(): List<String> {
        return rashiList
    }
}
