/*
 * Builds the Retrofit instance and the RashiFalApi service on top of the cached OkHttp client from
 * NetworkModule. Responses are parsed with Gson, and endpoint paths resolve against the fixed base
 * URL.
 */
package com.ixnobex.gurkha.commons.di

import com.torrorex.gurkha.data.remoteapi.RashiFalApi
import dagger.Module
import dagger.Provides
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Module(includes = [NetworkModule::class])
class RashiFalApiServiceModule {

    /**
     * Retrofit creates the interface implementation at runtime, so each call goes through the
     * client's cache and interceptor.
     */
    @Provides
    fun rashiFalService(retrofit: Retrofit): RashiFalApi =
        retrofit.create(RashiFalApi::class.java)

    @Provides
    fun retrofit(okHttpClient: OkHttpClient): Retrofit =
        Retrofit.Builder()
            .baseUrl("https://api.calendar-service.example:8080/app/")
            .addConverterFactory(GsonConverterFactory.create())
            .client(okHttpClient)
            .build()
}
