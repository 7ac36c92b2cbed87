package com.ixnobex.gurkha.fragments.deshfal.content

import android.view.LayoutInflater
import android.view.ViewGroup

import com.ixnobex.gurkha.R

/**
 * Factory passed to OmniRVModel; the row inflates without attaching so the RecyclerView can add
 * it.
 */
fun createDeshfalVH(parent: ViewGroup): DeshfalVH {
    val view = LayoutInflater.from(parent.context).inflate(R.layout.item_deshfal, parent, false)
    return DeshfalVH(view)
}
