/*
 * Contract for setting a zodiac number, with or without constellation, and toggling sign
 * visibility.
 */
package com.soltalio.zodiacbg

interface ZodiacBGPresenter {
    fun setZodiacNumber(zodiacNumber: Int)
    fun setZodiacSignVisibility(visibility: Boolean)
    fun setZodiacNumberWithoutConstellation(zodiacNumber: Int)
}
