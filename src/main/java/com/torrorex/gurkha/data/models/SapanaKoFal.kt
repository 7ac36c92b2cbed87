/*
 * Maps one JSON entry's dream and result keys onto sapana and fal.
 */
package com.torrorex.gurkha.data.models

import com.google.gson.annotations.SerializedName

data class SapanaKoFal(
    @SerializedName("id")
    val id: Int,
    @SerializedName("dream")
    val sapana: String,
    @SerializedName("result")
    val fal : String
)
