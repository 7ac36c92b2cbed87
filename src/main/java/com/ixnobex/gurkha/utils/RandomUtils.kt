package com.ixnobex.gurkha.utils

import android.content.Context

/*
 * Top-level forms of RandomUtils helpers for Kotlin callers; each hands on to RandomUtils.
 */
fun fixFormatting(input: String): String = RandomUtils.fixFormatting(input)

fun fixNepaliTimeFormat(input: String?): String? = RandomUtils.fixNepaliTimeFormat(input)

fun isInternetConnected(context: Context): Boolean = RandomUtils.isInternetConnected(context)
