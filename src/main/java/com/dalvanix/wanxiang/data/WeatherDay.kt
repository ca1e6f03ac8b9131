/*
 * Immutable entry held in WeatherCache.daily; as a data class, two entries are equal when all
 * their fields are equal.
 */
package com.dalvanix.wanxiang.data

data class WeatherDay(
    val date: String,
    val min: Int,
    val max: Int,
    val code: Int,
    val precip: Int,
)
