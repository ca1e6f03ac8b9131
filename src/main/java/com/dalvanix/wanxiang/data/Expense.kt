package com.dalvanix.wanxiang.data

// 记账：income=true 为收入；cat 为 EXPENSE_CATS 中的 key
data class Expense(
    val id: String,
    val amount: Double,
    val income: Boolean = false,
    val cat: String = "food",
    val note: String = "",
    val date: String = today(),   // ISO YYYY-MM-DD
    val createdAt: Long = System.currentTimeMillis(),
)
