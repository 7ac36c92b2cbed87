/*
 * Calendar record where an unset timestamp becomes -1 and importance and tithi become empty.
 */
package com.torrorex.gurkha.data.models

data class CalendarBasic(
    val timeStamp: Long = DEFAULT_NUM.toLong(),
    val events: String = "1,3,5,6",
    val importance: String = DEFAULT_STRING,
    val tithi: String = DEFAULT_STRING
)
