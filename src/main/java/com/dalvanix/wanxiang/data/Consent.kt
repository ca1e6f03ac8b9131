/*
 * Stores the user's agreement to the privacy terms in a private SharedPreferences file. save
 * writes the current VERSION, both toggles and a timestamp together, while isStale and granted
 * compare the stored version with VERSION. A missing version reads as 0, so a fresh install stays
 * stale until save runs.
 */
package com.dalvanix.wanxiang.data

import android.content.Context

/**
 * 隐私合规（wanxiang_consent）。
 * 两档协议分别管理：personal = 个人信息保护，analytics = 统计。
 * 协议版本不一致或从未同意 → stale → 重新弹窗。
 */
object Consent {
    /**
     * Raising this makes every earlier save stale, since both checks use equality.
     */
    const val VERSION = 3
    private const val PREF = "wanxiang_consent"

    private fun prefs(ctx: Context) =
        ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE)

    /** 版本不一致 / 缺失 → 需（重新）同意 */
    fun isStale(ctx: Context): Boolean = prefs(ctx).getInt("version", 0) != VERSION

    /** 已同意：保存的协议版本与当前版本一致 */
    fun granted(ctx: Context): Boolean = prefs(ctx).getInt("version", 0) == VERSION

    fun personal(ctx: Context): Boolean = prefs(ctx).getBoolean("personal", false)
    fun analytics(ctx: Context): Boolean = prefs(ctx).getBoolean("analytics", false)

    fun save(ctx: Context, personal: Boolean, analytics: Boolean) {
        prefs(ctx).edit()
            .putInt("version", VERSION)
            .putBoolean("personal", personal)
            .putBoolean("analytics", analytics)
            .putLong("at", System.currentTimeMillis())
            .apply()
    }

    /** 仅改单档开关 */
    fun setAnalytics(ctx: Context, v: Boolean) {
        // Leaves the stored version untouched, so a single toggle never clears staleness.
        prefs(ctx).edit().putBoolean("analytics", v).apply()
    }

    fun setPersonal(ctx: Context, v: Boolean) {
        prefs(ctx).edit().putBoolean("personal", v).apply()
    }
}
