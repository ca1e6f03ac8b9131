/*
 * Lunar date; text prefixes 闰 for leap months, and zodiac indexes ZODIAC by non-negative (year −
 * 4) mod 12.
 */
package com.dalvanix.wanxiang.core

data class LunarDateInfo(
    val year: Int,
    val month: Int,
    val day: Int,
    val leap: Boolean,
    val monthName: String,
    val dayName: String,
) {
    val text: String get() = "${if (leap) "闰" else ""}$monthName$dayName"
    val zodiac: String get() = ZODIAC[(year - 4).mod(12)]
}
