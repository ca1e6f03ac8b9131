package com.dalvanix.wanxiang.core

/** 综合卡片：农历 + 节气 + 节日 + 历史上的今天。 */
data class DayInfo(
    val lunar: LunarDateInfo?,
    val term: String?,
    val festivals: List<String>,
    val history: List<Pair<Int, String>>,   // (年份, 事件)
)
