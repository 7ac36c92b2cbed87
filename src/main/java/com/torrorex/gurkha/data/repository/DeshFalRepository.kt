/*
 * Reads Deshfal lists bundled as string resources: each lookup builds a resource name from the
 * year, fetches that string through DomainUtils and parses it as a JSON array of Deshfal.
 */
package com.torrorex.gurkha.data.repository

import android.content.Context
import com.torrorex.gurkha.data.models.Deshfal
import com.torrorex.gurkha.data.utils.DomainUtils

class DeshFalRepository(val context: Context) : DeshFalFactory {

    /**
     * The name is desh_fal_monthly_ followed by the year, so 2075 gives desh_fal_monthly_2075; the
     * resource has to exist under exactly that name.
     */
    private fun getMonthlyDeshfalString(yearNp: Int): String? = DomainUtils.getStringResWithName("desh_fal_monthly_${yearNp}", context)

    private fun getYearlyDeshfalString(yearNp: Int): String? = DomainUtils.getStringResWithName("desh_fal_yearly_${yearNp}", context)
    override fun getYearlyDeshfal(yearNp: Int): List<Deshfal> = DomainUtils.arrayFromJson<Deshfal>(getYearlyDeshfalString(yearNp), Deshfal::class.java)

    override fun getMonthlyDeshfal(yearNp: Int): List<Deshfal> = DomainUtils.arrayFromJson<Deshfal>(getMonthlyDeshfalString(yearNp), Deshfal::class.java)
}
