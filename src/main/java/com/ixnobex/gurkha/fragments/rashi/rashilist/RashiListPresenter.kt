/*
 * Loads the rashi list away from the main thread and routes it to the fal or gyan display of the
 * view. loadRashiList reads an index from the bundle and builds an observable that queries the
 * model. It then subscribes an observer that runs the query on an io thread and delivers the
 * result on the main thread. Every observer is added to a composite, so stopBackgroundProcesses
 * can dispose all of them at once.
 */
package com.ixnobex.gurkha.fragments.rashi.rashilist

import android.os.Bundle

import com.torrorex.gurkha.data.models.RashiInfo

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class RashiListPresenter(private val view: RashiListContract.View,
                         private val model: RashiListContract.Model) : RashiListContract.Presenter {

    private var RASHI_FAL = 0
    private val RASHI_GYAN = 1
    private val disposables: CompositeDisposable = CompositeDisposable()
    private var falOrGyan: Int? = null

    private fun getCommonRashiFalObservable(type: Int): Observable<List<RashiInfo>> {
        // The emitted type is ignored by map. It only defers the model call until subscription, so
        // the call runs on the subscribeOn scheduler.
        return Observable.just(type)
                .map { model.getRashiInfo() }
    }

    private fun getDisposableRashiFalObserver(falOrGyan: Int): DisposableObserver<List<RashiInfo>> {
        return object : DisposableObserver<List<RashiInfo>>() {
            override fun onNext(value: List<RashiInfo>) {
                // Index 0 goes to the fal display and 1 to the gyan display. Any other value
                // displays nothing.
                if (falOrGyan == RASHI_FAL) {
                    view.displayRashiFalList(value)
                }
                if (falOrGyan == RASHI_GYAN) {
                    view.displayRashiGyanList(value)
                }
            }

            override fun onError(e: Throwable) {

            }

            override fun onComplete() {

            }
        }
    }

    private fun subscribeToObservable(falOrGyan: Int, observable: Observable<List<RashiInfo>>) {
        val disposableRashiFalObserver = getDisposableRashiFalObserver(falOrGyan)

        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe(disposableRashiFalObserver)

        disposables.add(disposableRashiFalObserver)
    }

    override fun loadRashiList(bundle: Bundle) {
        // Bundle.getInt returns 0 when "index" is absent, so a bundle without the key shows the
        // fal list.
        falOrGyan = bundle.getInt("index")
        subscribeToObservable(falOrGyan!!, getCommonRashiFalObservable(falOrGyan!!))
    }

    override fun stopBackgroundProcesses() {
        disposables.dispose()
    }
}
