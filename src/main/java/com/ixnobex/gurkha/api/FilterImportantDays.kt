/*
 * Filters a list of calendar entries: one function keeps entries whose Nepali date compares below
 * 1 against today's, the other keeps entries flagged important.
 */
package com.ixnobex.gurkha.api

import com.ixnobex.gurkha.api.DTOs.CalendarDto
import com.ixnobex.gurkha.utils.NepaliDateUtil

fun filterFutureDays(list: List<CalendarDto>, today: CalendarDto): List<CalendarDto> {

    val todayDate = NepaliDateUtil.initWithNepaliDate(today.yearNp, today.monthNpId, today.gate)

    return list.filter {
        // Each entry's year, month id and gate are rebuilt into a date and compared with today's;
        // a compare result of 0 or below keeps it.
        NepaliDateUtil.initWithNepaliDate(it.yearNp, it.monthNpId, it.gate).compare(todayDate) < 1
    }
}


fun filterImportantDays(list: List<CalendarDto>): List<CalendarDto> {

    return list.filter { it.isImportant == 1 }
}
