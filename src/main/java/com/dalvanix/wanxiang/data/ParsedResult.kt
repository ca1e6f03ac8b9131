/*
 * Holds the figures pulled from one text, either account figures or a monthly bill, along with
 * their source and raw text. The flags decide which group is present, and summary() turns the
 * result into one line, preferring the bill.
 */
package com.dalvanix.wanxiang.data

data class ParsedResult(
    val balance: Double? = null,      // 余额 ¥
    val monthSpend: Double? = null,   // 本月话费 ¥
    val dataUsedMb: Int? = null,      // 已用流量 MB
    val dataTotalMb: Int? = null,     // 总流量 MB
    val dataLeftMb: Int? = null,      // 剩余流量 MB
    val billMonth: String? = null,    // 账单月份
    val billTotal: Double? = null,    // 本期账单 ¥
    val billItems: List<BillItem> = emptyList(),
    val source: String = "",          // 来源应用名
    val raw: String = "",             // 原始文本
    val at: Long = System.currentTimeMillis(),
) {
    val hasAccount: Boolean
        get() = balance != null || monthSpend != null || dataUsedMb != null || dataLeftMb != null || dataTotalMb != null
    /**
     * A NaN or infinite total counts as no bill, so summary() falls back to the account figures.
     */
    val hasBill: Boolean
        get() = billMonth != null && billTotal != null && billTotal.isFinite()
    val hasAnything: Boolean get() = hasBill || hasAccount

    fun summary(): String = if (hasBill) {
        "$billMonth 账单 ¥${fmtMoney(billTotal!!)}"
    } else {
        val parts = mutableListOf<String>()
        balance?.let { parts += "余额 ¥${fmtMoney(it)}" }
        monthSpend?.let { parts += "本月话费 ¥${fmtMoney(it)}" }
        dataLeftMb?.let { parts += "剩余 ${fmtData(it)}" }
        dataUsedMb?.let { parts += "已用 ${fmtData(it)}" }
        // If only dataTotalMb is set, hasAccount is still true, but the summary shows the fallback
        // text.
        parts.joinToString("\u3000").ifBlank { "未识别到具体数字" }
    }
}
