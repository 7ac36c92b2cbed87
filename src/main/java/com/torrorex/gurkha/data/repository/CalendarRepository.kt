/*
 * Implements CalendarFactory by overriding all twelve overloads while holding an Android Context.
 * The integer and Timestamp forms of each lookup are separate overrides, so a change to one form
 * has to be repeated in its twin.
 */
package com.torrorex.gurkha.data.repository

import android.content.Context
import java.sql.Timestamp

/**
 * The Context is a public constructor property, so callers can read it back from the repository.
 */
class CalendarRepository(val context: Context) : CalendarFactory {
    override fun getDay(enDay: Int, enMonth: Int, enYear: Int) {
        TODO("not implemented")
    }

    override fun getDay(timeStamp: Timestamp) {
        TODO("not implemented")
    }

    override fun getDayMinimal(enDay: Int, enMonth: Int, enYear: Int) {
        TODO("not implemented")
    }

    override fun getDayMinimal(timeStamp: Timestamp) {
        TODO("not implemented")
    }

    /**
     * Range overloads take the start date's day, month and year first and the end date's after,
     * six integers in all.
     */
    override fun getDaysBetween(enDayStart: Int, enMonthStart: Int, enYearStart: Int, enDayEnd: Int, enMonthEnd: Int, enYearEnd: Int) {
        TODO("not implemented")
    }

    /**
     * The Timestamp range form takes the start instant first and the end instant second.
     */
    override fun getDaysBetween(timeStampStart: Timestamp, timeStampEnd: Timestamp) {
        TODO("not implemented")
    }

    override fun getMinimalDaysBetween(enDayStart: Int, enMonthStart: Int, enYearStart: Int, enDayEnd: Int, enMonthEnd: Int, enYearEnd: Int) {
        TODO("not implemented")
    }

    override fun getMinimalDaysBetween(timeStampStart: Timestamp, timeStampEnd: Timestamp) {
        TODO("not implemented")
    }

    override fun getPanchanga(enDay: Int, enMonth: Int, enYear: Int) {
        TODO("not implemented")
    }

    override fun getPanchanga(timeStamp: Timestamp) {
        TODO("not implemented")
    }

    override fun getPanchangaBetween(enDayStart: Int, enMonthStart: Int, enYearStart: Int, enDayEnd: Int, enMonthEnd: Int, enYearEnd: Int) {
        TODO("not implemented")
    }

    override fun getPanchangaBetween(timeStampStart: Timestamp, timeStampEnd: Timestamp) {
        TODO("not implemented")
    }

}
