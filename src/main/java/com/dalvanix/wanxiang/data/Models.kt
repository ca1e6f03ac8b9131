/*
 * Holds fixed category tables and pure helpers that turn ISO date strings, month keys, megabyte
 * counts and epoch millis into Chinese display text. The parsing helpers catch any failure and
 * return null or an empty string instead of throwing, and the formatters use Locale.CHINA.
 */
package com.dalvanix.wanxiang.data

import java.time.LocalDate
import java.time.temporal.ChronoUnit
import java.util.Locale

// ═══════════════════════════════════════════════════════════════
// 万象工具箱 —— 静态配置与格式化工具
// ═══════════════════════════════════════════════════════════════

/** 待办/事件分类 */
val TODO_CATS = listOf(
    "work" to "工作", "study" to "学习", "life" to "生活", "idea" to "灵感",
)

/** 记账分类：key → (图标, 名称) */
val EXPENSE_CATS = listOf(
    "food" to ("🍽️" to "餐饮"),
    "shop" to ("🛍️" to "购物"),
    "trans" to ("🚇" to "出行"),
    "home" to ("🏠" to "居家"),
    "fun" to ("🎮" to "娱乐"),
    "health" to ("💊" to "医疗"),
    "study" to ("📚" to "学习"),
    "salary" to ("💵" to "工资"),
    "other" to ("✨" to "其他"),
)

/**
 * An unknown key falls back to the same icon and name as the "other" entry.
 */
fun catLabel(key: String) = EXPENSE_CATS.firstOrNull { it.first == key }?.second ?: ("✨" to "其他")

/** 距离目标日期的天数。解析失败返回 null。负=已过 0=今天 正=还剩 */
fun daysUntil(date: String): Long? {
    return try {
        // Counts whole calendar days from the device's current date, so a target three days ahead
        // gives 3 and a past date gives a negative count.
        ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(date))
    } catch (e: Throwable) {
        null
    }
}

/** 取 ISO 日期的星期；解析失败返回 "" */
fun weekLabel(date: String): String {
    return try {
        // dayOfWeek.value runs from 1 for Monday to 7 for Sunday, so subtracting one indexes the
        // seven-character string.
        val d = LocalDate.parse(date)
        "周" + "一二三四五六日"[d.dayOfWeek.value - 1]
    } catch (e: Throwable) {
        ""
    }
}

fun today(): String = LocalDate.now().toString()

// 流量格式化（MB → MB/GB/TB，自适应单位）
fun fmtData(mb: Int): String = when {
    mb >= 1024 * 1024 -> String.format(Locale.CHINA, "%.1fTB", mb / 1024.0 / 1024.0)
    mb >= 1024 -> {
        val g = mb / 1024.0
        // A value within 0.05 of a whole number prints without decimals, so 2048 gives 2GB and
        // 1536 gives 1.5GB.
        if (kotlin.math.abs(g - g.toLong()) < 0.05) "${g.toLong()}GB"
        else String.format(Locale.CHINA, "%.1fGB", g)
    }
    else -> "${mb}MB"
}

// 金额格式化：整数不带小数点（12），非整数保留两位（12.50）
fun fmtMoney(v: Double): String {
    if (v.isInfinite() || v.isNaN()) return "—"
    val whole = v.toLong()
    // A value within half a cent of an integer counts as whole, so 12.004 prints 12 and 12.5
    // prints 12.50.
    return if (kotlin.math.abs(v - whole) < 0.005) whole.toString()
    else String.format(Locale.CHINA, "%.2f", v)
}

// 月标题：内部 YYYY-MM，显示 2026年6月
fun monthLabel(m: String): String {
    val p = m.split("-")
    // A non-numeric month part shows as 1, and input that does not split into exactly two parts is
    // returned unchanged.
    return if (p.size == 2) "${p[0]}年${p[1].toIntOrNull() ?: 1}月" else m
}

// 月标题简短：6月
fun monthShort(m: String): String {
    val p = m.split("-")
    return if (p.size == 2) "${p[1].toIntOrNull() ?: 1}月" else m
}

// 笔记行次级信息：当天→HH:MM / 昨天→昨天 / 其他→MM-dd
fun noteTime(at: Long): String {
    if (at <= 0) return ""
    val now = java.util.Calendar.getInstance()
    val d = java.util.Calendar.getInstance().apply { timeInMillis = at }
    return if (now.get(java.util.Calendar.YEAR) == d.get(java.util.Calendar.YEAR) &&
        now.get(java.util.Calendar.DAY_OF_YEAR) == d.get(java.util.Calendar.DAY_OF_YEAR)
    ) String.format(Locale.CHINA, "%02d:%02d", d.get(java.util.Calendar.HOUR_OF_DAY), d.get(java.util.Calendar.MINUTE))
    else {
        // Calendar.add moves back into the previous year on the first day of a year, so the
        // yesterday check still holds there.
        val y = java.util.Calendar.getInstance().apply { add(java.util.Calendar.DAY_OF_YEAR, -1) }
        if (y.get(java.util.Calendar.YEAR) == d.get(java.util.Calendar.YEAR) &&
            y.get(java.util.Calendar.DAY_OF_YEAR) == d.get(java.util.Calendar.DAY_OF_YEAR)
        ) "昨天"
        else String.format(Locale.CHINA, "%02d-%02d", d.get(java.util.Calendar.MONTH) + 1, d.get(java.util.Calendar.DAY_OF_MONTH))
    }
}
