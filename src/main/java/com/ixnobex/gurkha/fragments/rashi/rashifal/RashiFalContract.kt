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
         * Slots 0 to 3 hold the daily, weekly, monthly and yearly text (the RashiType ordinals),
         * matching how RashiFalViewModel fills them.
         */
        fun setRashiFal(rashiFalTexts: List<String>)
        fun getRashiFal(): List<String>?
        /**
         * Called when the screen goes away, so loads still running never reach it.
         */
        fun stopBackgroundProcesses()
    }

    interface View {
        fun showProgress()
        fun showSettingPopUp()
        fun showRashiSelectorPopUp()
        fun animateTheRashiFalDataChange()
    }
}
