/*
 * Retrofit endpoints: one Rashifal by id from a daily or weekly path, or a list from a generate
 * path; no request goes out until the returned Call is executed or enqueued.
 */
package com.torrorex.gurkha.data.remoteapi

import com.torrorex.gurkha.data.models.Rashifal
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface RashiFalApi {

    /**
     * The id fills the path segment, so id 3 requests daily/3.
     */
    @GET("daily/{id}")
    fun getDailyRashiFal(@Path("id") id: Int): Call<Rashifal>

    @GET("weekly/{id}")
    fun getThisWeekRashiFal(@Path("id") id: Int): Call<Rashifal>

    @GET("weekly/{id}")
    fun getNextWeekRashiFal(@Path("id") id: Int): Call<Rashifal>

    @GET("daily/generate")
    fun generateDaily(): Call<List<Rashifal>>

    @GET("weekly/generate")
    fun generateWeekly(): Call<List<Rashifal>>
}
