/*
 * Holds one one-time-password account: its shared secret plus digits, period, algorithm name and
 * counter, which default to six digits, thirty seconds and SHA1.
 */
package com.dalvanix.wanxiang.data

data class TotpEntry(
    val id: String,
    val issuer: String,
    val account: String,
    val secret: String,
    val digits: Int = 6,
    val period: Int = 30,
    val algo: String = "SHA1",
    val counter: Long = 0L,
    val color: Int = 0,
    val note: String = "",
    val createdAt: Long = System.currentTimeMillis(),
) {
    // 无发行方时仅显示账户
    val label: String
        get() = if (issuer.isBlank()) account else "$issuer · $account"
}
