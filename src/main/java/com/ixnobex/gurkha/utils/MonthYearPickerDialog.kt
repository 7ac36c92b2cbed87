/*
 * Builds a new pair of number wheels each time show runs, so minYear and maxYear must be set
 * before calling it. The years are formatted through RandomUtils.fixNepaliTimeFormat. Only OK
 * reports back, giving onSetListener the 1-based month and the year itself; cancel reports
 * nothing.
 */
package com.ixnobex.gurkha.utils

import android.app.Activity
import android.app.AlertDialog
import android.widget.LinearLayout
import android.widget.NumberPicker

/**
 * A month picker (1-12) beside a year picker (minYear to maxYear); OK hands both to onSetListener.
 */
class MonthYearPickerDialog(private val activity: Activity, private val title: String) {
    var minYear = 2000
    var maxYear = 2090
    var onSetListener: OnSet? = null

    interface OnSet {
        fun onSet(month: Int, year: Int)
    }

    /**
     * yearIndex counts from minYear, so 0 opens on minYear; month runs 1-12.
     */
    fun show(yearIndex: Int, month: Int) {
        val monthPicker = NumberPicker(activity).apply {
            minValue = 1
            maxValue = 12
            // displayedValues must hold exactly maxValue - minValue + 1 = 12 names, which
            // nepaliMonths has.
            displayedValues = DateRelatedConstants.nepaliMonths
            value = month
        }
        val yearPicker = NumberPicker(activity).apply {
            minValue = minYear
            maxValue = maxYear
            setFormatter { RandomUtils.fixNepaliTimeFormat(it.toString()) }
            value = minYear + yearIndex
        }
        val layout = LinearLayout(activity)
        layout.addView(monthPicker)
        layout.addView(yearPicker)
        AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(layout)
                .setPositiveButton("ठीक छ") { _, _ -> onSetListener?.onSet(monthPicker.value, yearPicker.value) }
                .setNegativeButton("रद्द गर्नुहोस्", null)
                .show()
    }
}
