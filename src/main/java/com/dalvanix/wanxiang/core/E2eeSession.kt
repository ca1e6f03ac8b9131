/*
 * Keeps per-conversation private-mode state in SharedPreferences under the keys on_, sec_ and fp_
 * followed by the conversation id. enable writes all three keys, and disable removes all three.
 * secret returns the passphrase only while on_ holds "1". seal and open wrap E2eeCore for sending
 * and display, falling back to plain text or a placeholder instead of throwing.
 */
package com.dalvanix.wanxiang.core

import android.content.Context

/**
 * 每会话端到端状态（"一键私密 + 会话密钥"）：是否开启、会话口令、指纹。
 *
 * - 指纹 = 会话口令与会话 id 的 SHA-256 指纹，可供双方核对。
 * - 会话口令本地入库时经 VaultCrypto 再加密。
 * - 开启状态存于 on_<convId>。
 */
object E2eeSession {
    private const val PREF = "wanxiang_e2ee"
    private const val KEY_ON = "on_"
    private const val KEY_SECRET = "sec_"
    private const val KEY_FP = "fp_"

    private fun prefs(ctx: Context) =
        ctx.applicationContext.getSharedPreferences(PREF, Context.MODE_PRIVATE)

    /** 本会话是否已开启私密(端到端)。 */
    fun isPrivate(ctx: Context, convId: String): Boolean =
        prefs(ctx).getString(KEY_ON + convId, null) == "1"

    /** 本会话的“安全码”；未保存时返回空串。 */
    fun fingerprint(ctx: Context, convId: String): String =
        prefs(ctx).getString(KEY_FP + convId, "") ?: ""

    /** 用会话口令开启私密。返回指纹（不含口令）。 */
    fun enable(ctx: Context, convId: String, secret: String): String {
        // The fingerprint is taken from the plain passphrase before it is wrapped by VaultCrypto.
        val fp = E2eeCore.fingerprint(secret, convId)
        // If VaultCrypto.encrypt throws, an empty string is stored while the session is still
        // marked on.
        val enc = runCatching { VaultCrypto.encrypt(secret) }.getOrElse { "" }
        // All three keys go into one editor, so they are applied together.
        prefs(ctx).edit()
            .putString(KEY_ON + convId, "1")
            .putString(KEY_FP + convId, fp)
            .putString(KEY_SECRET + convId, enc)
            .apply()
        return fp
    }

    /** 关闭私密（清口令+指纹）。 */
    fun disable(ctx: Context, convId: String) {
        prefs(ctx).edit()
            .remove(KEY_ON + convId)
            .remove(KEY_SECRET + convId)
            .remove(KEY_FP + convId)
            .apply()
    }

    /** 读取会话口令（解出）；未开启/无口令/解不开返回 null。 */
    fun secret(ctx: Context, convId: String): String? {
        // Even when a stored passphrase exists, it is ignored unless on_ holds "1".
        if (!isPrivate(ctx, convId)) return null
        val raw = prefs(ctx).getString(KEY_SECRET + convId, null) ?: return null
        return runCatching { VaultCrypto.decrypt(raw) }.getOrNull()
    }

    /** 发送时封装：开启私密且有口令 → 返回 E2EE 密文；否则返回原文（不影响普通消息）。 */
    fun seal(ctx: Context, convId: String, plain: String, sender: String): String {
        // The text goes out unchanged when the session is not private, when no passphrase can be
        // read, or when encryption throws.
        if (!isPrivate(ctx, convId)) return plain
        val s = secret(ctx, convId) ?: return plain
        // The sender passed here must match the sender that open receives later, because it is
        // part of the associated data.
        return runCatching { E2eeCore.encrypt(plain, s, convId, sender) }.getOrElse { plain }
    }

    /** 展示时解开：不是密文原样返回；是密文但无口令/解不开给占位，绝不把密文当乱码露出。 */
    fun open(ctx: Context, convId: String, blob: String, sender: String): String {
        if (!E2eeCore.isE2ee(blob)) return blob
        // The checks run in order, so each placeholder names the first thing missing.
        if (!isPrivate(ctx, convId)) return "[私密消息·未开启会话，无法解密]"
        val s = secret(ctx, convId) ?: return "[私密消息·口令已失效，请重新设置]"
        return E2eeCore.decrypt(blob, s, convId, sender) ?: "[私密消息·解密失败或已被篡改]"
    }
}
