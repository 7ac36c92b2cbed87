/*
 * Dagger module that hands out the Context it was built with, and a LinearLayoutManager made from
 * whichever Context the graph supplies.
 */
package com.ixnobex.gurkha.commons.di

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import dagger.Module
import dagger.Provides

@Module
class ContextModule(private val context: Context) {

    @Provides
    fun context(): Context = context

    @Provides
    fun linearLayoutManager(context: Context): LinearLayoutManager = LinearLayoutManager(context)
}
