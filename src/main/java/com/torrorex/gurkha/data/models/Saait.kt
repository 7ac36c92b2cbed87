/*
 * Maps a JSON saait record onto Kotlin field names.
 */
package com.torrorex.gurkha.data.models

import com.google.gson.annotations.SerializedName

/**
 * With no parameter defaults, Gson skips the constructor, so an absent key leaves its field null.
 */
data class Saait(
    @SerializedName("saait_id")
    val id: Int,
    @SerializedName("name")
    val title: String,
    @SerializedName("saait_detail")
    val details: String,
    @SerializedName("gate")
    val day: Int,
    @SerializedName("month_np_id")
    val monthNpId: Int,
    @SerializedName("year_np")
    val yearNp: Int
)
