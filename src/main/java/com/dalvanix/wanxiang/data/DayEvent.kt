package com.dalvanix.wanxiang.data

// 日历当日备忘。date=ISO YYYY-MM-DD；time 可为空 ""
data class DayEvent(
    val id: String,
    val date: String,
    val text: String,
    val time: String = "",
)
