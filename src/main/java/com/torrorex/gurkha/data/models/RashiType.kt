/*
 * Lists the periods a rashifal can be typed as, daily through yearly.
 */
package com.torrorex.gurkha.data.models

enum class RashiType {
    Daily,
    Weekly,
    Monthly,
    Yearly
}
