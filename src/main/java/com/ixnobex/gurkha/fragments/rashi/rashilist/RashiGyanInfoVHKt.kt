package com.ixnobex.gurkha.fragments.rashi.rashilist

import android.view.LayoutInflater
import android.view.ViewGroup

import com.ixnobex.gurkha.R

/**
 * Inflates the gyan card layout without attaching it to the parent, because the RecyclerView
 * attaches item views itself.
 */
fun createRashiGyanInfoVH(parent: ViewGroup): RashiGyanInfoVH {
    val inflater = LayoutInflater.from(parent.context)
    return RashiGyanInfoVH(inflater.inflate(R.layout.item_rashi_gyan_info, parent, false))
}
