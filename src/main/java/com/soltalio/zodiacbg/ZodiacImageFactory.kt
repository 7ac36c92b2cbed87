package com.soltalio.zodiacbg

import android.content.Context

/**
 * Gives the drawable of a rashi by its id 1 to 12, plain or with its constellation; any other id
 * gives 0.
 */
class ZodiacImageFactory(private val context: Context) {

    fun getZodiacSign(rashiId: Int): Int = getDrawableId("zodiac_$rashiId")

    fun getZodiacSignWithConstellation(rashiId: Int): Int = getDrawableId("zodiac_constellation_$rashiId")

    private fun getDrawableId(name: String): Int =
            context.resources.getIdentifier(name, "drawable", context.packageName)
}
