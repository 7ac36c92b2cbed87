/*
 * Wraps a single rashi name in a data class with value equality.
 */
package com.torrorex.gurkha.data.models

data class RashiGyan(val rashiName:String)
