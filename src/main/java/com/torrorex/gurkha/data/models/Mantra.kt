/*
 * Holds one mantra record that Gson parses from JSON.
 */
package com.torrorex.gurkha.data.models

import com.google.gson.annotations.SerializedName

data class Mantra(@SerializedName("id")val id:Int,
                  @SerializedName("mantra")val title:String,
                  @SerializedName("mantra_detail")val body:String,
                  @SerializedName("audio")val audioUrl:String,
                  @SerializedName("video")val videoUrl:String
                  )
