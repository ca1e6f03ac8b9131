/*
 * Checks Almanac's lunar calendar, festivals, solar terms and historical events against known
 * days. lunarOf returns a nullable lunar date with year, month, day, leap flag, zodiac and text.
 * `of` bundles that lunar date with lists of festivals and history, and termOf names the solar
 * term that starts on a given day or returns null.
 */
package com.dalvanix.wanxiang.core

import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class AlmanacTest {
    @Test fun lunarDates() {
        val cny = Almanac.lunarOf(LocalDate.of(2024, 2, 10))!!
        assertEquals(listOf(2024, 1, 1), listOf(cny.year, cny.month, cny.day))
        assertEquals("龙", cny.zodiac)
        assertEquals("正月初一", cny.text)
        // The day before Chinese New Year 2025 (2025-01-29) is New Year's Eve of lunar 2024.
        val eve = Almanac.of(LocalDate.of(2025, 1, 28))
        assertTrue("除夕" in eve.festivals)
        assertEquals(2024, eve.lunar!!.year)
        // single() also shows that no other festival falls on that day.
        assertEquals("春节", Almanac.of(LocalDate.of(2025, 1, 29)).festivals.single())
        // 2025 has a leap sixth month starting 2025-07-25; festivals skip it.
        val leap = Almanac.lunarOf(LocalDate.of(2025, 7, 25))!!
        // The leap month keeps the number of the month it follows and is marked only by the leap
        // flag.
        assertTrue(leap.leap); assertEquals(6, leap.month); assertEquals("闰六月", Almanac.shortLunar(LocalDate.of(2025, 7, 25)))
        assertEquals("中秋节", Almanac.of(LocalDate.of(2025, 10, 6)).festivals.single())
        assertEquals("腊月廿九", Almanac.lunarOf(LocalDate.of(2024, 2, 8))!!.text)
    }

    @Test fun solarTermsAndHistory() {
        assertEquals("清明", Almanac.termOf(LocalDate.of(2025, 4, 4)))
        assertEquals("立春", Almanac.termOf(LocalDate.of(2025, 2, 3)))
        assertEquals("冬至", Almanac.termOf(LocalDate.of(2024, 12, 21)))
        assertEquals("大雪", Almanac.termOf(LocalDate.of(2024, 12, 6)))
        assertNull(Almanac.termOf(LocalDate.of(2025, 4, 5)))
        assertNull(Almanac.termOf(LocalDate.of(2023, 4, 5)))
        // The event is found by month and day, so a much later year still returns it together with
        // its original year.
        assertEquals(1949 to "中华人民共和国成立", Almanac.of(LocalDate.of(2026, 10, 1)).history.single())
    }
}
