package com.dalvanix.wanxiang.core

import java.util.Locale

/**
 * 七种货币的元数据 + 兜底汇率。**离线可算**：拿不到实时率时用 [fallback] 粗算。
 */
object Fx {

    /** 7 种货币，固定顺序。 */
    val currencies = listOf("CNY", "USD", "EUR", "GBP", "JPY", "HKD", "KRW")

    /** 代码 → (国旗, 中文名)。中文名用于展示，离线也稳定。 */
    val meta: Map<String, Pair<String, String>> = mapOf(
        "CNY" to ("🇨🇳" to "人民币"),
        "USD" to ("🇺🇸" to "美元"),
        "EUR" to ("🇪🇺" to "欧元"),
        "GBP" to ("🇬🇧" to "英镑"),
        "JPY" to ("🇯🇵" to "日元"),
        "HKD" to ("🇭🇰" to "港币"),
        "KRW" to ("🇰🇷" to "韩元"),
    )

    /** 兜底汇率：**1 USD = fallback[code]**（粗略参考值，仅作离线兜底）。 */
    val fallback: Map<String, Double> = mapOf(
        "CNY" to 7.23,
        "USD" to 1.0,
        "EUR" to 0.92,
        "GBP" to 0.79,
        "JPY" to 155.4,
        "HKD" to 7.82,
        "KRW" to 1380.5,
    )

    /**
     * 把 [amount] 个 [from] 换算成全部 7 种货币的金额。
     *
     * [rates] 是 1 USD = rates[code]；缺少的币种用 [fallback] 兜底。
     * 统一走一遍：base = amount / rate(from)，再乘各目标 rate（都以 USD 为锚，交叉汇率自动正确）。
     */
    fun convert(rates: Map<String, Double>, amount: Double, from: String): List<Triple<String, Double, String>> {
        // Live rates override the fallback entry by entry, so a partial or empty map still leaves
        // a rate for all seven codes.
        val eff = fallback + rates                       // 实时覆盖兜底；缺的币种也有数
        // An unknown code, or a rate that is NaN, infinite or not positive, becomes 1.0, so the
        // amount is read as USD.
        val fromRate = eff[from]?.takeIf { !it.isInfinite() && !it.isNaN() && it > 0 } ?: 1.0
        // base is the amount in USD. For example, 100 CNY / 7.23 ≈ 13.83 USD, and 13.83 × 0.92 ≈
        // 12.72 EUR.
        val base = amount / fromRate
        return currencies.map { code ->
            val value = eff[code]?.takeIf { !it.isInfinite() && !it.isNaN() && it > 0 }?.let { it * base } ?: 0.0
            // A target with an unusable rate shows as 0.00. Locale.CHINA keeps '.' as the decimal
            // separator.
            Triple(code, value, "%.2f".format(Locale.CHINA, value))
        }
    }
}
