package com.torrorex.gurkha.data.models

import com.google.gson.annotations.SerializedName
import com.torrorex.gurkha.data.common.OmniDataModel

data class Rashifal(
    @SerializedName("date")
    val date: String = "",
    @SerializedName("id")
    val rashiId: Int = 0,
    @SerializedName("falIds")
    val falIds: String = "",
    @SerializedName("rashifal")
    var rashifal: String = "",
    @SerializedName("rashi_detail")
    val rashiDetails: String = "",
    private var type: RashiType = RashiType.Daily,
    @SerializedName("rating")
    val rating: Float = 0f

) : OmniDataModel {
    /**
     * Only the exact empty string triggers the fallback; a blank string with spaces is kept as the
     * rashifal text. Every parameter has a default, so Gson builds a Rashifal through the no-arg
     * constructor and an absent key keeps its non-null default. Gson sets the fields after this
     * block, so the fallback serves constructor calls; parsed local JSON is read via rashiDetails.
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
