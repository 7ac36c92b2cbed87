/*
 * Loads rashifal JSON from string resources whose names are built from a year and month, parses it
 * into Rashifal entries and returns the one for a rashiId. DomainUtils does the resource lookup
 * and JSON parsing, and the entry it returns is tagged Monthly or Yearly.
 */
package com.torrorex.gurkha.data.localapi

import android.content.Context
import com.torrorex.gurkha.data.models.RashiType
import com.torrorex.gurkha.data.models.Rashifal
import com.torrorex.gurkha.data.utils.DomainUtils

/**
 * A class to get local rashifal resources.
 */
class LocalRashiFalApi(val context: Context) {

    private fun getMonthlyRashiFalString(yearNp: Int, monthNp: Int): String {
        // For yearNp 2080 and monthNp 5 this gives rasifal_month_2080_5, with no zero padding.
        val resName = "rasifal_month_${yearNp}_${monthNp}"
        return DomainUtils.getStringResWithName(resName, context)
    }

    private fun getYearlyRashiFalString(yearNp: Int): String {
        val resName = "rasifal_yearly_${yearNp}"
        return DomainUtils.getStringResWithName(resName, context)
    }

    fun getMonthlyRashiFal(yearNp: Int, monthNp: Int, rashiId: Int): Rashifal {
        // rashiId is 1-based: id 1 reads index 0, and an id past the parsed entries throws.
        return (DomainUtils.arrayFromJson<Rashifal>(getMonthlyRashiFalString(yearNp, monthNp), Rashifal::class.java)[rashiId - 1]).also {
            it.setType(RashiType.Monthly)
        }
    }

    fun getYearlyRashiFal(yearNp: Int, rashiId: Int): Rashifal {
        // Same 1-based lookup, but on the single yearly resource.
        return (DomainUtils.arrayFromJson<Rashifal>(getYearlyRashiFalString(yearNp), Rashifal::class.java)[rashiId - 1]).also {
            it.setType(RashiType.Yearly)
        }
    }

}
