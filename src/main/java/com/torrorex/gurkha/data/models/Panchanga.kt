/*
 * Holds one day's panchanga text values, identified by a Long timeStamp; every other field has a
 * default, so callers can supply only timeStamp plus named overrides.
 */
package com.torrorex.gurkha.data.models

/**
 * As a data class, equality and copy() span all fifteen properties.
 */
data class Panchanga(
        val timeStamp:Long,
        val extra_info:String= DEFAULT_DAY_INFO,
        val pakshya:String=DEFAULT_STRING, val newariTithi:String=DEFAULT_STRING, val nepalSambat:String=DEFAULT_STRING,
        val nakshatra:String=DEFAULT_STRING, val yog:String=DEFAULT_STRING, val karan:String=DEFAULT_STRING, val uKaran:String=DEFAULT_STRING,
        val aanandiYoga:String=DEFAULT_STRING, val sunRiseAndSunSet:String=DEFAULT_STRING, val bhadra:String=DEFAULT_STRING,
        val planetRashi:String=DEFAULT_STRING, val duiPuskarTriPuskar:String=DEFAULT_STRING, val raja_mantri:String=DEFAULT_STRING
        )
