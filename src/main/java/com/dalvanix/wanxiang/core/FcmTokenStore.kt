/*
 * Holds one FCM token in SharedPreferences until it is cleared; saving again replaces the old
 * value.
 */
package com.dalvanix.wanxiang.core

import android.content.Context

/**
 * FCM token 的本地暂存（待上报）。
 */
object FcmTokenStore {
    private const val PREF = "wanxiang_fcm"
    private const val KEY = "token"

    /** 保存新 token（覆盖旧值）。 */
    fun save(ctx: Context, token: String) {
        prefs(ctx).edit().putString(KEY, token).apply()
    }

    /** 取出待上报的 token；无值或为空白时返回 null。 */
    fun pending(ctx: Context): String? = prefs(ctx).getString(KEY, null)?.takeIf { it.isNotBlank() }

    /** 清除暂存的 token。 */
    fun clear(ctx: Context) {
        prefs(ctx).edit().remove(KEY).apply()
    }

    /**
     * This uses the given Context directly, not its applicationContext.
     */
    private fun prefs(ctx: Context) =
        ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE)
}
