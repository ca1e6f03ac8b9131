/*
 * Holds balance, fee and data-allowance figures, and derives the remaining and used shares of data
 * from them.
 */
package com.dalvanix.wanxiang.data

/** 余量数据。 */
data class Account(
    val balance: Double = 0.0,
    val monthSpend: Double = 0.0,
    val dataTotalMb: Int = 0,
    val dataUsedMb: Int = 0,
    val monthlyFee: Double = 0.0,
    val cycleDay: Int = 1,
    val expiryDate: String = "",
    val updatedAt: Long = 0,
    val rawText: String = "",
) {
    /**
     * The result is clamped at zero, so 1000 total with 1200 used gives 0 rather than -200.
     */
    val dataLeftMb: Int get() = (dataTotalMb - dataUsedMb).coerceAtLeast(0)
    /** 剩余流量占比。 */
    val dataLeftPercent: Float get() = if (dataTotalMb <= 0) 0f else dataLeftMb.toFloat() / dataTotalMb
    /**
     * A total of zero or less returns 0 and avoids dividing by zero. Overuse is capped, so
     * 1200/1000 gives 1.0.
     */
    val dataPercent: Float get() = if (dataTotalMb <= 0) 0f else (dataUsedMb.toFloat() / dataTotalMb).coerceIn(0f, 1f)
}
