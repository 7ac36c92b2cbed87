/*
 * Wraps a LocalRashiFalApi and exposes rashifal lists as RxJava Flowables, with a nullable
 * Flowable field that starts as null.
 */
package com.torrorex.gurkha.data.repository

import com.torrorex.gurkha.data.localapi.LocalRashiFalApi
import com.torrorex.gurkha.data.models.Rashifal
import io.reactivex.Flowable

class RashiFalRepository(val localAPI: LocalRashiFalApi) {
    var rashiFalList: Flowable<List<Rashifal>>? = null
    fun getRashiFalForRashi(rasiId: Int): Flowable<List<Rashifal>> {
        TODO("not implemented")
    }

}
