/*
 * Loads dashboard data and hands each piece to the view. onStart draws today's tile and the coming
 * important days synchronously on the calling thread, then reads the month's deshfal on an io
 * thread and delivers it on the main thread; that subscription is kept in disposables so onStop
 * can drop it. The daily rashifal is loaded separately: a same-day cached reading is shown
 * directly, otherwise a Retrofit call is queued and kept in rashifalCall for onStop to cancel,
 * with an older cached reading as the fallback.
 */
package com.ixnobex.gurkha.activities.dashboard

import com.torrorex.gurkha.data.localapi.RashifalCache
import com.torrorex.gurkha.data.models.Deshfal
import com.torrorex.gurkha.data.models.RashiType
import com.torrorex.gurkha.data.models.Rashifal
import com.torrorex.gurkha.data.repository.DeshFalRepository
import com.torrorex.gurkha.data.repository.SettingRepository
import com.ixnobex.gurkha.api.CalendarFactory
import com.ixnobex.gurkha.commons.di.NetworkModule
import com.ixnobex.gurkha.commons.di.RashiFalApiServiceModule
import com.ixnobex.gurkha.utils.NepaliDateUtil
import com.ixnobex.gurkha.utils.RandomUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DashBoardPresenter(val view: DashBoardContract.View):DashBoardContract.Presenter {
    /**
     * Holds only the latest queued request; each network path of loadDailyRashifal overwrites it,
     * so onStop cancels at most that one.
     */
    private var rashifalCall: Call<Rashifal>? = null
    val disposables: CompositeDisposable = CompositeDisposable()

    override fun loadDailyRashifal() {
        val networkModule = NetworkModule()
        val settingRepository = SettingRepository(view.getViewContext())
        val setting = settingRepository.getSetting()
        val rashiId = setting.favRashiId
        val rashiFalApiServiceModule = RashiFalApiServiceModule()
        // The client, Retrofit instance and service are built anew on every call, before the cache
        // is checked, with the HTTP cache taken from the view's context.
        val okHttpClient = networkModule.okHttpClient(networkModule.interceptor(), networkModule.cache(view.getViewContext()))
        val retrofit = rashiFalApiServiceModule.retrofit(okHttpClient)
        val api = rashiFalApiServiceModule.rashiFalService(retrofit)
        // A favourite rashi id of zero or below loads and shows nothing.
        if (rashiId>0) {
            val rashiFalFromCache = RashifalCache(view.getViewContext()).getDailyRashiFalFromCache(rashiId)
            // The cache is used without a request only when its reading is not the "invalid"
            // marker and its date compares equal to today; a reading from yesterday compares
            // non-zero and goes to the network path.
            if (rashiFalFromCache.rashifal != "invalid" && NepaliDateUtil.initWithNepaliDateString(rashiFalFromCache.date).compare(NepaliDateUtil.initToday())==0){
                view.displayDailyRashifal(rashiFalFromCache)
            }
            else{
                if (RandomUtils.isInternetConnected(view.getViewContext())){
                    rashifalCall = api.getDailyRashiFal(rashiId)
                    rashifalCall?.enqueue(object : Callback<Rashifal> {
                        override fun onResponse(call: Call<Rashifal>, response: Response<Rashifal>) {
                            // A present body is marked Daily, saved to the cache and only then
                            // shown.
                            if (response.body()!=null) {
                                response.body()!!.setType(RashiType.Daily)
                                 RashifalCache(view.getViewContext())
                                        .saveDailyRashifalToCache(response.body()!!)
                                view.displayDailyRashifal(response.body()!!)
                            } else if (rashiFalFromCache.rashifal != "invalid") {
                                view.displayDailyRashifal(rashiFalFromCache)
                            }
                        }

                        // A failed request, like an empty answer, shows a cached reading from an
                        // earlier day as offline does; a cancelled one shows nothing.
                        override fun onFailure(call: Call<Rashifal>, t: Throwable) {
                            if (!call.isCanceled && rashiFalFromCache.rashifal != "invalid") {
                                view.displayDailyRashifal(rashiFalFromCache)
                            }
                        }
                    } )
                }
                else if (rashiFalFromCache.rashifal != "invalid"  ){
                    view.displayDailyRashifal(rashiFalFromCache)
                }
            }
        }
    }
    override fun loadTodayCalendarDto() {
        val factory = CalendarFactory(view.getViewContext())
        val today = factory.today
        view.displayTodayTile(today)
    }

    override fun loadDeshFal() {
        // The lookup runs inside map so the repository read happens on the io scheduler; the
        // emitted 1 itself is ignored.
        val observer  = Observable.just(1).map {
            val today = CalendarFactory(view.getViewContext()).today
            val deshfals = DeshFalRepository(view.getViewContext()).getMonthlyDeshfal(today.yearNp)
            // Picks the current month's entry by indexing the year's deshfal with today's month
            // id.
            deshfals[today.monthNpId]
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread(), false, 100).subscribeWith(object : DisposableObserver<Deshfal>() {
            override fun onComplete() {
            }

            override fun onNext(deshfal: Deshfal) {
                view.displayDeshFal(deshfal)
            }

            // An error from the lookup ends here and nothing is displayed.
            override fun onError(e: Throwable) {

            }


        })
        disposables.add(observer)
    }
    override fun loadImportantDays() {
        view.displayImportantDays(CalendarFactory(view.getViewContext()).comingFourImportantDays)
    }
    override fun onStart() {
        // Today's tile and the important days are drawn synchronously before the deshfal request
        // starts.
        loadTodayCalendarDto()
        loadImportantDays()
        loadDeshFal()
    }
    override fun onStop() {
        // clear keeps the CompositeDisposable usable, so the next onStart loads the deshfal again.
        disposables.clear()
        rashifalCall?.cancel()
    }
}
