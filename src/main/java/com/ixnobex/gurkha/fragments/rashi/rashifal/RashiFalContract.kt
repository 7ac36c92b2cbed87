package com.ixnobex.gurkha.fragments.rashi.rashifal

/**
 * Contract between the rashifal screen and its view model.
 */
interface RashiFalContract {
    interface ViewModel {
        fun loadYearlyRashiFal(rashiId: Int, year: Int)
        fun loadMonthlyRashiFal(rashiId: Int, month: Int, year: Int)
        fun loadWeeklyRashiFal(rashiId: Int)
        fun loadDailyRashifal(rashiId: Int)
        /**
         * Slot 0 holds the monthly text and slot 1 holds the yearly text, matching how
         * RashiFalViewModel fills them.
         */
        fun setRashiFal(rashiList: List<String>)
        fun getRashiFal(): List<String>?
    }

    interface View {
        fun showProgress()
        fun showSettingPopUp()
        fun showRashiSelectorPopUp()
        fun animateTheRashiFalDataChange()
    }
}
