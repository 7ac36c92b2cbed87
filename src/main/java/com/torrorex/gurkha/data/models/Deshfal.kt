/*
 * Gson-mapped deshfal record whose month, text and rating come from the JSON keys in
 * @SerializedName. type has no such key and is reached only through getType and setType, so it can
 * be changed after construction.
 */
package com.torrorex.gurkha.data.models

import com.google.gson.annotations.SerializedName
import com.torrorex.gurkha.data.common.OmniDataModel

data class Deshfal(
    @field:SerializedName("deshfal_month")
    val mahina: String,
    @field:SerializedName("deshfal")
    val deshFal: String,
    private var type: RashiType,
    @field:SerializedName("rating")
    val rating: Float
) : OmniDataModel {
    fun getType(): RashiType = type

    fun setType(type: RashiType) {
        this.type = type
    }
}
