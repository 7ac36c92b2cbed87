/*
 * Stores and reads one coordinate pair in the app's private SharedPreferences file, named by the
 * app_name string, with longitude and latitude kept as decimal strings. saveLocation writes both
 * together with apply; getLocation and getDummyLocation read them back and differ only in the
 * defaults used when nothing is saved.
 */
package com.torrorex.gurkha.data.repository

import android.content.Context
import android.content.SharedPreferences
import android.location.Location

import com.torrorex.gurkha.R

class TorrorexLocationAPI(private val context: Context) {
    private val LONGITUDE = "101"
    private val LATITUDE = "102"

    fun getDummyLocation(): Location {
        val pref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE)
        val location = Location("")
        location.longitude = pref.getString(LONGITUDE, "-900.00").toDouble()
        location.latitude = pref.getString(LATITUDE, "-900.00").toDouble()
        return location
    }

    fun getLocation(): Location {
        val pref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE)
        val location = Location("")
        location.longitude = pref.getString(LONGITUDE, "86.3333").toDouble()
        location.latitude = pref.getString(LATITUDE, "27.9500").toDouble()
        return location
    }

    fun saveLocation(location: Location) {
        val pref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE)
        val edit = pref.edit()
        edit.putString(LONGITUDE, location.longitude.toString())
        edit.putString(LATITUDE, location.latitude.toString())
        edit.apply()
    }
}
