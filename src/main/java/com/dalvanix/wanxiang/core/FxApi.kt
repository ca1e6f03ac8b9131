/*
 * Fetches USD-based rates through Http.get and keeps positive finite values for each code in
 * Fx.currencies; a failed request or JSON parse returns null.
 */
package com.dalvanix.wanxiang.core

import org.json.JSONObject

/**
 * 实时汇率：open.er-api.com。返回 1 USD = rates[code]。
 *
 * 拿不到数据（请求失败/解析失败）就返回 null。
 */
object FxApi {
    suspend fun rates(): Map<String, Double>? {
        val body = Http.get("https://open.er-api.com/v6/latest/USD").getOrNull() ?: return null
        return runCatching {
            val obj = JSONObject(body).optJSONObject("rates") ?: return@runCatching null
            val result = mutableMapOf<String, Double>()
            for (code in Fx.currencies) {
                val v = obj.optDouble(code, Double.NaN)
                if (!v.isNaN() && !v.isInfinite() && v > 0) result[code] = v
            }
            // Needs at least 4 of the 7 codes; Fx.convert fills any missing ones from its fallback
            // table.
            if (result.size >= 4) result else null   // 币种太少视作异常
        }.getOrNull()
    }
}
