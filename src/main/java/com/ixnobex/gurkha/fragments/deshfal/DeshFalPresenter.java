/*
 * Loads a monthly or yearly deshfal list off the main thread and hands it to the view. loadDeshFal
 * reads the page index, and getCommonDeshFalObservable maps it to the matching model call.
 * subscribeToObservable runs that call on the io scheduler, delivers the result on the main thread
 * and keeps the observer in a shared CompositeDisposable. stopBackgroundProcesses later disposes
 * everything held there.
 */
package com.ixnobex.gurkha.fragments.deshfal;

import android.os.Bundle;

import com.torrorex.gurkha.data.models.Deshfal;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;

class DeshFalPresenter implements DeshfalContract.Presenter {
    private DeshFalModel model;
    private DeshfalContract.View view;
    private CompositeDisposable disposables = new CompositeDisposable();


    /**
     * These match the "index" values the pager fragment gives its pages: position 0 is monthly and
     * position 1 is yearly.
     */
    private static final int DESH_FAL_MONTHLY = 0;
    private static final int DESH_FAL_YEARLY = 1;

    DeshFalPresenter(DeshfalContract.View view, DeshFalModel model) {
        this.view = view;
        this.model = model;
    }

    /**
     * Both list types end in displayMonthlyDeshFal. Errors are only printed, so the view gets no
     * call when loading fails.
     */
    private DisposableObserver<List<Deshfal>> getDisposableDeshFalObserver() {
        return new DisposableObserver<List<Deshfal>>() {
            @Override
            public void onNext(List<Deshfal> deshfal) {
                view.displayMonthlyDeshFal(deshfal);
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

    private Observable<List<Deshfal>> getCommonDeshFalObservable(int deshFalType) {
        return Observable.just(deshFalType)
                .map(type -> {
                    switch (type) {
                        case DESH_FAL_MONTHLY: {
                            return model.getMonthlyDeshFal();
                        }

                        case DESH_FAL_YEARLY: {
                            return model.getYearlyDeshFal();
                        }

                        default:
                            // Any other index yields an empty list instead of an error.
                            return Collections.<Deshfal>emptyList();
                    }
                });
    }

    private void subscribeToObservable(Observable<List<Deshfal>> deshFalObservable) {
        DisposableObserver<List<Deshfal>> disposableMonthlyDeshFal = getDisposableDeshFalObserver();
        deshFalObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe(disposableMonthlyDeshFal);

        disposables.add(disposableMonthlyDeshFal);
    }

    @Override
    public void loadDeshFal(Bundle args) {
        // Bundle.getInt returns 0 for a missing key, so arguments without "index" load the monthly
        // list.
        Observable<List<Deshfal>> commonDeshFalObservable = getCommonDeshFalObservable(args.getInt("index"));

        subscribeToObservable(commonDeshFalObservable);
    }

    @Override
    public void stopBackgroundProcesses() {
        // clear disposes the held observers but leaves the composite usable, so a later
        // loadDeshFal still works.
        disposables.clear();
    }
}
