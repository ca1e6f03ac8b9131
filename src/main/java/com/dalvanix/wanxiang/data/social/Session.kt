/*
 * Holds the login token, device id and user id in memory and mirrors them to a private
 * SharedPreferences file. Call load before reading the fields; save updates memory first and then
 * writes the token encrypted when possible, and clear wipes both memory and storage.
 */
package com.dalvanix.wanxiang.data.social

import android.content.Context
import android.content.SharedPreferences

import com.dalvanix.wanxiang.core.VaultCrypto

/** 登录会话持久化(SharedPreferences;Token 经 VaultCrypto 加密落盘)。 */
object Session {
    private const val PREF = "wanxiang_social"
    var token: String = ""
        private set
    var deviceId: String = ""
        private set
    var userId: String = ""
        private set
    private fun p(ctx: Context) = ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE)
    // 前缀 enc: 标记已加密的值;无前缀视为明文旧值原样读取,解密失败返回空
    private fun readToken(sp: SharedPreferences): String {
        val raw = sp.getString("token", "") ?: ""
        if (raw.isEmpty()) return ""
        if (!raw.startsWith("enc:")) return raw
        // A null result and a thrown error both yield an empty token, which makes loggedIn false.
        return runCatching { VaultCrypto.decrypt(raw.removePrefix("enc:")) ?: "" }.getOrElse { "" }
    }
    fun load(ctx: Context) {
        val sp = p(ctx); token = readToken(sp); deviceId = sp.getString("device", "") ?: ""; userId = sp.getString("uid", "") ?: ""
    }
    fun save(ctx: Context, token: String, device: String, uid: String) {
        this.token = token; this.deviceId = device; this.userId = uid
        val enc = VaultCrypto.encrypt(token)
        val stored = if (enc.isNotEmpty()) "enc:" + enc else token // 加密失败时以明文存储
        // apply writes asynchronously, but the fields are already set, so readers see the new
        // values at once.
        p(ctx).edit().putString("token", stored).putString("device", device).putString("uid", uid).apply()
    }
    fun clear(ctx: Context) { token = ""; userId = ""; deviceId = ""; p(ctx).edit().remove("token").remove("uid").remove("device").apply() }
    /**
     * Depends only on the in-memory token, so it stays false until load or save has run.
     */
    val loggedIn get() = token.isNotEmpty()

    /** 上次使用的账号(明文存储) */
    fun lastAccount(ctx: Context): String = p(ctx).getString("last_account", "") ?: ""
    fun saveLastAccount(ctx: Context, account: String) {
        p(ctx).edit().putString("last_account", account.trim()).apply()
    }
}
