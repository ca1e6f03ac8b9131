package com.dalvanix.wanxiang.data

/** 账单明细项。 */
data class BillItem(
    val name: String,
    val amount: Double,
)
