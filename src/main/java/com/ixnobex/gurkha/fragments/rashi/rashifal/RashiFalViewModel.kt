package com.ixnobex.gurkha.fragments.rashi.rashifal

import android.content.Context

import com.torrorex.gurkha.data.localapi.LocalRashiFalApi
import com.torrorex.gurkha.data.localapi.RashifalCache
import com.torrorex.gurkha.data.models.RashiType
import com.torrorex.gurkha.data.models.Rashifal
import com.torrorex.gurkha.data.remoteapi.RashiFalApi
import com.ixnobex.gurkha.commons.di.NetworkModule
import com.ixnobex.gurkha.commons.di.RashiFalApiServiceModule
import com.ixnobex.gurkha.utils.NepaliDateUtil
import com.ixnobex.gurkha.utils.RandomUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import java.util.Arrays

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Loads monthly and yearly rashifal text from local storage on the io scheduler and delivers it on
 * the main thread; daily and weekly text comes from RashifalCache or the rashifal server. Results
 * go into rashiFalTexts.
 */
class RashiFalViewModel(val view: RashiFalContract.View, val context: Context) : RashiFalContract.ViewModel {

    private var rashiCall: Call<Rashifal>? = null
    private var localRashiFalApi=LocalRashiFalApi(context)
    private var apiService: RashiFalApi
    private val disposables = CompositeDisposable()
    /**
     * Four placeholder slots, one per RashiType ordinal (daily, weekly, monthly, yearly), each
     * holding a single space, meaning "not yet loaded". Arrays.asList gives a fixed-size list, so
     * set works but add throws.
     */
    var rashiFalTexts = Arrays.asList(" ", " ", " ", " ")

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
        val cached = RashifalCache(context).getDailyRashiFalFromCache(rashiId)
        // Like the dashboard, only a cached text dated today is used.
        loadFromCacheOrInternet(cached, cached.rashifal != "invalid" && NepaliDateUtil.initWithNepaliDateString(cached.date).compare(NepaliDateUtil.initToday()) == 0) {
            loadDailyRashifalFromInternet(rashiId)
        }
    }

    private fun loadDailyRashifalFromInternet(rashiId: Int) {
        enqueueRashiFalCall(apiService.getDailyRashiFal(rashiId), RashiType.Daily)
    }

    private fun loadWeeklyRashifalFromInternet(rashiId: Int) {
        enqueueRashiFalCall(apiService.getThisWeekRashiFal(rashiId), RashiType.Weekly)
    }

    /**
     * Shows the cached rashifal when it is current, else asks the server when connected. Offline
     * with nothing current, the slot keeps its placeholder.
     */
    private fun loadFromCacheOrInternet(cached: Rashifal, isCurrent: Boolean, loadFromInternet: () -> Unit) {
        view.showProgress()
        when {
            isCurrent -> showRashiFal(cached)
            RandomUtils.isInternetConnected(context) -> loadFromInternet()
            else -> view.animateTheRashiFalDataChange()
        }
    }

    /**
     * Cancels the call still in flight, so only the last one fills its slot; what arrives is cached
     * with its type set.
     */
    private fun enqueueRashiFalCall(call: Call<Rashifal>, type: RashiType) {
        rashiCall?.cancel()
        rashiCall = call
        call.enqueue(object : Callback<Rashifal> {
            override fun onResponse(call: Call<Rashifal>, response: Response<Rashifal>) {
                val rashiFal = response.body()
                if (rashiFal != null) {
                    rashiFal.setType(type)
                    if (type == RashiType.Daily) {
                        RashifalCache(context).saveDailyRashifalToCache(rashiFal)
                    } else {
                        RashifalCache(context).saveWeeklyRashifalToCache(rashiFal)
                    }
                    showRashiFal(rashiFal)
                } else {
                    view.animateTheRashiFalDataChange()
                }
            }

            override fun onFailure(call: Call<Rashifal>, t: Throwable) {
                if (!call.isCanceled) view.animateTheRashiFalDataChange()
            }
        })
    }

    private fun showRashiFal(rashiFal: Rashifal) {
        // Same first-write rule as monthly, in the slot of the rashifal's type.
        val slot = rashiFal.getType().ordinal
        if (rashiFalTexts[slot] == " ") rashiFalTexts.set(slot, rashiFal.rashifal)
        view.animateTheRashiFalDataChange()
    }

    private fun getDisposableMonthlyRashiFalObserver(): DisposableObserver<Rashifal> {
        return object : DisposableObserver<Rashifal>() {
            override fun onNext(rashiFal: Rashifal) {
                // Slot 2 is written only while it still holds the placeholder, so the first loaded
                // value wins. A later month is ignored unless setRashiFal resets the list.
                if (rashiFalTexts[2]==" ") rashiFalTexts.set(2, rashiFal.rashiDetails)
            }

            override fun onError(e: Throwable) {
                view.animateTheRashiFalDataChange()
            }

            /**
             * Errors skip onComplete, so onError ends the progress itself.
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
                // Same first-write rule as monthly, applied to slot 3.
                if (rashiFalTexts[3]==" ") rashiFalTexts.set(3, rashiFal.rashiDetails)
            }

            override fun onError(e: Throwable) {
                view.animateTheRashiFalDataChange()
            }

            override fun onComplete() {
                view.animateTheRashiFalDataChange()
            }
        }
    }

    override fun loadWeeklyRashiFal(rashiId: Int) {
        val cached = RashifalCache(context).getWeeklyRashifalFromCache(rashiId)
        // A weekly text, dated the week's first day, stays current for seven days.
        loadFromCacheOrInternet(cached, cached.rashifal != "invalid" && dayDifference(NepaliDateUtil.initWithNepaliDateString(cached.date), NepaliDateUtil.initToday()) < 7) {
            loadWeeklyRashifalFromInternet(rashiId)
        }
    }

    override fun setRashiFal(rashiFalTexts: List<String>) {
        // Replaces the whole list and drops the server call in flight. The observers then read the
        // new list, so to reload, pass slots that hold a single space.
        rashiCall?.cancel()
        this.rashiFalTexts = rashiFalTexts
    }

    override fun getRashiFal(): List<String> {
        return rashiFalTexts
    }

    override fun stopBackgroundProcesses() {
        rashiCall?.cancel()
        disposables.clear()
    }
}
