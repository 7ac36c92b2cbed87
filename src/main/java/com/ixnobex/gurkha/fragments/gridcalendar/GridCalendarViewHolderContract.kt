/*
 * Declares a view contract for initializing and navigating calendar months, and a presenter
 * contract with onStart and onStop hooks.
 */
package com.ixnobex.gurkha.fragments.gridcalendar

interface GridCalendarViewHolderContract {
    interface View {
        fun initialize(rootView: android.view.View)
        fun goToCurrentMonth()
        fun goToPreviousMonth()
        fun goToNextMonth()
        fun goToSelectedMonth(yearNp: Int, monthNp: Int)
    }

    interface Presenter {
        fun onStart()
        fun onStop()
    }
}
