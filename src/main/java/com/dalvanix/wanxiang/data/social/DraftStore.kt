/*
 * Keeps one chat-input draft per conversation in private SharedPreferences, under the key "draft_"
 * plus the conversation id. save trims the text to MAX characters, encrypts it with VaultCrypto,
 * tags it with an "enc:" prefix, and removes the key when the text is empty. load reverses these
 * steps, and clearAll wipes every draft at once.
 */
package com.dalvanix.wanxiang.data.social

import android.content.Context
import android.content.SharedPreferences
import com.dalvanix.wanxiang.core.VaultCrypto

// 聊天草稿：本机逐聊天保存输入框草稿。
// 草稿经 VaultCrypto 加密后以 enc: 前缀存储；读端兼容无前缀的老明文草稿。
object DraftStore {
    private const val PREF = "wanxiang_drafts"
    const val MAX = 2000
    private fun sp(ctx: Context): SharedPreferences =
        ctx.applicationContext.getSharedPreferences(PREF, Context.MODE_PRIVATE)

    internal fun key(convId: String) = "draft_$convId"

    /** 读草稿（本机逐聊天）；enc: 前缀=密文解密（失败返回空串），否则按老明文返回 */
    fun load(ctx: Context, convId: String): String {
        val raw = sp(ctx).getString(key(convId), "") ?: ""
        if (raw.isEmpty()) return ""
        val plain = if (raw.startsWith("enc:")) runCatching { VaultCrypto.decrypt(raw.removePrefix("enc:")) ?: "" }.getOrDefault("") else raw
        // Applies the MAX limit to decrypted values and old plaintext values alike.
        return plain.take(MAX)
    }

    /** 写草稿；空串=删除该聊天草稿；加密失败或结果为空时存明文 */
    fun save(ctx: Context, convId: String, text: String) {
        val v = text.take(MAX)
        val e = sp(ctx).edit()
        if (v.isEmpty()) e.remove(key(convId))
        else {
            val enc = runCatching { "enc:" + VaultCrypto.encrypt(v) }.getOrDefault(v)
            // A result of just the prefix means encrypt returned an empty string, so the plaintext
            // is stored instead.
            e.putString(key(convId), if (enc != "enc:") enc else v)
        }
        e.apply()
    }

    /** 清某聊天草稿 */
    fun clear(ctx: Context, convId: String) =
        sp(ctx).edit().remove(key(convId)).apply()

    /** 清全部草稿 */
    fun clearAll(ctx: Context) = sp(ctx).edit().clear().apply()
}
