/*
 * Declares calendar lookups at three levels of detail, panchanga, minimal day and full day, each
 * for one date or for a range from a start date to an end date.
 */
package com.torrorex.gurkha.data.repository

import java.sql.Timestamp

interface CalendarFactory {
    /**
     * Each lookup has two overloads, one taking day, month and year as separate integers and one
     * taking a java.sql.Timestamp; none of them declares a return value.
     */
    fun getPanchanga(enDay: Int, enMonth: Int, enYear: Int)
    fun getPanchanga(timeStamp: Timestamp)
    fun getPanchangaBetween(enDayStart: Int, enMonthStart: Int, enYearStart: Int,
                            enDayEnd: Int, enMonthEnd: Int, enYearEnd: Int)

    fun getPanchangaBetween(timeStampStart: Timestamp, timeStampEnd: Timestamp)
    fun getDayMinimal(enDay: Int, enMonth: Int, enYear: Int)
    fun getDayMinimal(timeStamp: Timestamp)
    fun getMinimalDaysBetween(enDayStart: Int, enMonthStart: Int, enYearStart: Int,
                              enDayEnd: Int, enMonthEnd: Int, enYearEnd: Int)

    fun getMinimalDaysBetween(timeStampStart: Timestamp, timeStampEnd: Timestamp)
    fun getDay(enDay: Int, enMonth: Int, enYear: Int)
    fun getDay(timeStamp: Timestamp)
    fun getDaysBetween(enDayStart: Int, enMonthStart: Int, enYearStart: Int,
                       enDayEnd: Int, enMonthEnd: Int, enYearEnd: Int)

    fun getDaysBetween(timeStampStart: Timestamp, timeStampEnd: Timestamp)
}
