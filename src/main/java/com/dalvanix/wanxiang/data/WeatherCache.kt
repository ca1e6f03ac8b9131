package com.dalvanix.wanxiang.data

/** 天气缓存。 */
data class WeatherCache(
    val city: String = "北京",
    val temp: Int = 0,
    val code: Int = 0,

    val feels: Int = 0,
    val humidity: Int = 0,
    val wind: Int = 0,
    val uv: Int = 0,
    val high: Int = 0,
    val low: Int = 0,
    val pressure: Int = 0,    // 气压 hPa
    val sunrise: String = "", // 日出 HH:mm
    val sunset: String = "",  // 日落 HH:mm
    val hourly: List<WeatherHour> = emptyList(),
    val daily: List<WeatherDay> = emptyList(),
    val fetchedAt: Long = 0L,
)
