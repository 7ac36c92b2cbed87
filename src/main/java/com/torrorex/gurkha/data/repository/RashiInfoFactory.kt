/*
 * Declares one lookup that yields a list of RashiInfo.
 */
package com.torrorex.gurkha.data.repository

import com.torrorex.gurkha.data.models.RashiInfo

interface RashiInfoFactory {
    fun getRashiFalNameList(): List<RashiInfo>
}
