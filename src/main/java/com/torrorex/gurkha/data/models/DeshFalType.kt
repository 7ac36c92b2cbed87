/*
 * Deshfal period kinds; Deshfal itself stores a RashiType, not this enum.
 */
package com.torrorex.gurkha.data.models

enum class DeshFalType{
    Monthly,
    Yearly
}
