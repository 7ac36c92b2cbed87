/*
 * Shared mutable defaults that model constructors use for unset text and numbers.
 */
package com.torrorex.gurkha.data.models

var DEFAULT_STRING = ""
var DEFAULT_DAY_INFO = "यो दिनको बारेमा बिस्तृत जानकारी हामी आउदो बर्ष उपलब्ध गराउने छौ। "
var DEFAULT_NUM = -1
