package com.ixnobex.gurkha.activities.dashboard

import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixnobex.gurkha.R

/**
 * Inflates with attachToRoot false so the RecyclerView, not the inflater, attaches the item view
 * to the parent.
 */
fun createImportantDaysListItemVH(parent: ViewGroup): ImportantDaysViewHolder =
    ImportantDaysViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_imporatnt_days_calendar, parent, false)
    )
