/*
 * Declares the dashboard screen's two roles: the presenter pulls data using the context the view
 * supplies and pushes each result back through a display method, while the view's init methods
 * cover toolbar, layout, drawer and location setup. The presenter's onStart and onStop start and
 * stop that loading.
 */
package com.ixnobex.gurkha.activities.dashboard

import android.content.Context
import android.view.MenuItem

import com.torrorex.gurkha.data.models.Deshfal
import com.torrorex.gurkha.data.models.Rashifal
import com.ixnobex.gurkha.api.DTOs.CalendarDto

interface DashBoardContract {
    interface View {
        fun getViewContext():Context
        fun initToolBar()
        fun initLayout()
        fun initDrawer()
        fun initLocation()
        fun updateNepaliTime()
        fun displayDailyRashifal(rashi: Rashifal)
        fun displayTodayTile(calendar: CalendarDto)
        fun displayDeshFal(deshfal: Deshfal)
        fun selectItemFromNavigationDrawer(mi: MenuItem)
        fun showInterstitialAd()
        fun displayImportantDays(days:List<CalendarDto>)
    }

    interface Presenter {
        fun loadImportantDays()
        fun loadTodayCalendarDto()
        fun loadDeshFal()
        fun loadDailyRashifal()
        fun onStart()
        fun onStop()
    }
}
