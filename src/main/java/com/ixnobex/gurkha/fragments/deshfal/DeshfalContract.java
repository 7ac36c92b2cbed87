package com.ixnobex.gurkha.fragments.deshfal;

import android.os.Bundle;

import com.torrorex.gurkha.data.models.Deshfal;

import java.util.List;

/**
 * This class specifies the interface contracts for model view and presenter
 *
 * A model implements the Model interface.
 * A view implements the View interface.
 * A presenter implements the Presenter interface.
 */
interface DeshfalContract {

    interface Presenter {
        /**
         * Starts loading the monthly or yearly deshfal selected by the "index" argument. The result is
         * delivered to {@link View#displayMonthlyDeshFal(List)}.
         * Currently, no error message is displayed.
         */
        void loadDeshFal(Bundle args);
        /**
         * Disposes outstanding loads. Call it when the view stops so that late results are
         * dropped.
         */
        void stopBackgroundProcesses();
    }

    /**
     * Receives both the monthly and the yearly list through displayMonthlyDeshFal.
     */
    interface View {

        /**
         * Display monthly deshfal.
         *
         * @param deshfal the fortunes list
         */
        void displayMonthlyDeshFal(List<Deshfal> deshfal);

    }

    interface Model {
        /**
         * Called on a background thread by the presenter, so implementations may block.
         */
        List<Deshfal> getMonthlyDeshFal();
        List<Deshfal> getYearlyDeshFal();
    }
}
