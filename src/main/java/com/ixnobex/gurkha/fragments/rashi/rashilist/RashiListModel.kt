/*
 * Builds a new repository from the stored context on every call and returns its rashi name list.
 */
package com.ixnobex.gurkha.fragments.rashi.rashilist

import android.content.Context

import com.torrorex.gurkha.data.models.RashiInfo
import com.torrorex.gurkha.data.repository.RashiInfoRepository

class RashiListModel(private val context: Context) : RashiListContract.Model {

    override fun getRashiInfo(): List<RashiInfo> {
        return RashiInfoRepository(context).getRashiFalNameList()
    }
}
