package com.ixnobex.gurkha.fragments.rashi.rashilist

import android.view.LayoutInflater
import android.view.ViewGroup

import com.ixnobex.gurkha.R

/**
 * Inflates the card layout without attaching it to the parent, because the RecyclerView attaches
 * item views itself.
 */
fun createRashiFalInfoVH(parent: ViewGroup): RashiFalInfoVH {
    val inflater = LayoutInflater.from(parent.context)
    return RashiFalInfoVH(inflater.inflate(R.layout.item_rashi_fal_info, parent, false))
}
