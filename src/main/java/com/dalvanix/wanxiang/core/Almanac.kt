/*
 * Builds a DayInfo for a Gregorian date using only built-in tables. The lunar date comes from a
 * binary search over the start dates of lunar months, and the solar term comes from per-year day
 * tables starting in 2024. Festivals merge solar and lunar maps plus a derived New Year's Eve, and
 * history is looked up by an "MM-dd" key. Dates outside the tables give a null lunar date or term
 * instead of failing.
 */
package com.dalvanix.wanxiang.core

import java.time.LocalDate
import kotlin.math.abs

/**
 * 本地黄历计算器：
 * - 旧历：用农历各月首日序列查表，不依赖网络；
 * - 历史上的今天：内置历史事件表。
 */
object Almanac {
    fun of(date: LocalDate): DayInfo {
        val lunar = lunarOf(date)
        val term = termOf(date)
        val festivals = mutableListOf<String>()

        SOLAR_FESTIVALS[date.monthValue]?.get(date.dayOfMonth)?.let { festivals.add(it) }
        lunar?.let {
            // Leap months never get lunar festivals.
            if (!it.leap) {
                LUNAR_FESTIVALS[it.month]?.get(it.day)?.let { name ->
                    if (name !in festivals) festivals.add(name)
                }
            }
        }

        // Marks the last day of the lunar year, whether that year ends on day 29 or 30, by
        // checking whether the next day is 1/1 in a non-leap month.
        val nextLunar = lunarOf(date.plusDays(1))
        if (lunar != null && nextLunar != null && nextLunar.month == 1 && nextLunar.day == 1 && !nextLunar.leap) {
            festivals.add("除夕")
        }

        val key = "%02d-%02d".format(date.monthValue, date.dayOfMonth)

        return DayInfo(
            lunar = lunar,
            term = term,
            festivals = festivals,
            history = HISTORY[key].orEmpty()
        )
    }

    fun lunarOf(date: LocalDate): LunarDateInfo? {
        val epoch = date.toEpochDay()
        var lo = 0
        var hi = LUNAR_STARTS.size - 1
        var year = -1

        // Finds the last month start on or before the date; year ends as that index, or -1 if the
        // date is before the table.
        while (lo <= hi) {
            val mid = (lo + hi) / 2
            if (startEpoch(mid) <= epoch) {
                year = mid
                lo = mid + 1
            } else {
                hi = mid - 1
            }
        }

        if (year < 0) return null
        val day = (epoch - startEpoch(year) + 1).toInt()
        // A count above 30 means the date lies past the last tabled month.
        if (day !in 1..30) return null

        val code = LUNAR_MONTH_OF[year]
        // The sign of the code marks a leap month and its absolute value is the month number.
        val month = abs(code).coerceIn(1, 12)

        return LunarDateInfo(
            year = LUNAR_YEAR_OF[year],
            month = month,
            day = day,
            leap = code < 0,
            monthName = MONTH_NAMES[month - 1],
            dayName = DAY_NAMES[day - 1]
        )
    }

    private fun startEpoch(index: Int): Long {
        val enc = LUNAR_STARTS[index]
        // Entries are packed as yyyymmdd; for example, 20240210 decodes to 2024-02-10.
        return LocalDate.of(enc / 10000, enc / 100 % 100, enc % 100).toEpochDay()
    }

    /** 简写：初一显示月名（闰月加“闰”），其余显示日名。 */
    fun shortLunar(date: LocalDate): String {
        val lunar = lunarOf(date) ?: return ""
        return if (lunar.day == 1) {
            (if (lunar.leap) "闰" else "") + lunar.monthName
        } else {
            lunar.dayName
        }
    }

    fun termOf(date: LocalDate): String? {
        val index = date.year - 2024
        if (index < 0 || index >= TERM_DAYS.size) return null

        val days = TERM_DAYS[index]
        for (i in 0 until 24) {
            // Index 0 maps to December and each later pair to one month, so i=5 gives March and
            // i=23 gives December again.
            val month = if (i == 0) 12 else (i + 1) / 2
            if (month == date.monthValue && days[i] == date.dayOfMonth) {
                return TERM_NAMES[i]
            }
        }
        return null
    }
}
