package com.dalvanix.wanxiang.data

/** 本地账单快照。 */
data class BillRecord(
    val month: String,
    val total: Double,
    val items: List<BillItem> = emptyList(),
    val source: String = "",
    val raw: String = "",
    val updatedAt: Long = 0,
) {
    /** 明细金额之和。 */
    val itemsSum: Double get() = items.sumOf { it.amount }

    /** 验算通过（明细相加≈合计）。 */
    val itemsBalanced: Boolean get() = items.isNotEmpty() &&
        kotlin.math.abs(itemsSum - total) <= 0.05
}
