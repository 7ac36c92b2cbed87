/*
 * Groups the interfaces of the rashi list screen: a presenter that loads from a Bundle and can
 * stop background work, a model that returns RashiInfo entries, and a view with separate fal and
 * gyan display methods.
 */
package com.ixnobex.gurkha.fragments.rashi.rashilist

import android.os.Bundle

import com.torrorex.gurkha.data.models.RashiInfo

interface RashiListContract {

    interface View {
        fun displayRashiFalList(data: List<RashiInfo>)
        fun displayRashiGyanList(data: List<RashiInfo>)
    }

    interface Model {
        fun getRashiInfo(): List<RashiInfo>
    }

    interface Presenter {
        fun loadRashiList(bundle: Bundle)
        fun stopBackgroundProcesses()
    }
}
