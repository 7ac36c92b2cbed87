package com.torrorex.gurkha.data.models

import com.google.gson.annotations.SerializedName
import com.torrorex.gurkha.data.common.OmniDataModel

data class Rashifal(
    @SerializedName("date")
    val date: String,
    @SerializedName("id")
    val rashiId: Int,
    @SerializedName("falIds")
    val falIds: String = "",
    @SerializedName("rashifal")
    var rashifal: String = "",
    @SerializedName("rashi_detail")
    val rashiDetails: String = "",
    private var type: RashiType,
    @SerializedName("rating")
    val rating: Float

) : OmniDataModel {
    /**
     * Only the exact empty string triggers the fallback; a blank string with spaces is kept as the
     * rashifal text.
     */
    init {
        // Fall back to the rashi details when no rashifal text is given
        if (rashifal == "" && rashiDetails != "") {
            rashifal = rashiDetails
        }
    }

    /**
     * The type has no SerializedName and is private, so it is read and changed only through these
     * accessors.
     */
    fun getType(): RashiType = type

    fun setType(type: RashiType) {
        this.type = type
    }
}
