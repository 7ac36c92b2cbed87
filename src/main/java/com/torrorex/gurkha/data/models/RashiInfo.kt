/*
 * Describes one rashi's starting letters and lucky stone and colour, with a looked-up name.
 */
package com.torrorex.gurkha.data.models

import com.torrorex.gurkha.data.common.OmniDataModel
import com.torrorex.gurkha.data.repository.RashiInfoRepository

data class RashiInfo(
    val id: Int,
    val startingLetters: String,
    val luckyStone: String,
    val luckyColorName: String,
    val luckyColor: String
) : OmniDataModel {
    /**
     * Ids count from 1, so id 1 reads rashiList[0].
     */
    val name: String = RashiInfoRepository.rashiList[id - 1]
}
