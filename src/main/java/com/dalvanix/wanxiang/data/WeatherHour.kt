/*
 * Immutable entry held in WeatherCache.hourly; as a data class, two entries are equal when all
 * their fields are equal.
 */
package com.dalvanix.wanxiang.data

data class WeatherHour(
    val time: String,
    val temp: Int,
    val code: Int,
)
