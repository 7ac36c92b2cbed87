/*
 * Declares yearly and monthly Deshfal lookups, each keyed by a single year number.
 */
package com.torrorex.gurkha.data.repository

import com.torrorex.gurkha.data.models.Deshfal

interface DeshFalFactory {
    fun getYearlyDeshfal(yearNp: Int): List<Deshfal>
    fun getMonthlyDeshfal(yearNp: Int): List<Deshfal>
}
