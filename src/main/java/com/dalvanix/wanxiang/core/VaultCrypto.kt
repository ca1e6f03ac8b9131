/*
 * Keeps AES-256-GCM keys in the Android Keystore under one alias per version, stores the active
 * version number in private preferences, and hands the cipher work to VaultCryptoCore. Regular
 * encryption uses the active version's key. Sensitive fields first try a separate
 * authentication-bound key and mark its output with a prefix. Decryption tries the active version
 * first, then older versions, then newer ones. Rotation creates the next alias, re-encrypts the
 * given blobs in memory and only then commits the new version number. Until attach is called,
 * every lookup stays on version 1.
 */
package com.dalvanix.wanxiang.core

import android.content.Context
import android.content.SharedPreferences
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import java.security.KeyStore
import java.security.SecureRandom
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey

/**
 * 秘密金库字段加密（AES-256-GCM，密钥仅存于 Android Keystore，不可导出）。
 *
 * 加解密由 [VaultCryptoCore] 完成；本对象负责 Keystore 密钥管理与密码生成。
 *
 * ## 支持
 * - 常规字段 → 活动版本密钥加解密
 * - **密钥轮换** → [rekey] 批量密文重加密 + 旧版本 key 保留解密
 * - **生物识别/凭据保护** → 独立 AES Keystore 密钥，要求用户认证，认证后有效 30 秒；
 *   前缀 `B1:` 标记。敏感字段加密时使用；生物密钥不可用时降级为常规密钥（仍有 Keystore 保护）。
 *
 * ## 密文格式
 * - 常规：Base64(`IV(12) || ciphertext || tag(16)`)
 * - 生物识别：`B1:` + 同上 Base64
 */
object VaultCrypto {
    private const val TRANSFORM = "AES/GCM/NoPadding"
    private const val ALIAS_V1 = "wanxiang_vault_key"
    private const val ALIAS_BIO = "wanxiang_vault_bio_key"
    private const val VERSION_PREFIX = "wanxiang_vault_key_v"
    private const val BIO_PREFIX = "B1:"
    private const val META_PREFS = "wanxiang_vault_meta"
    private const val K_VERSION = "kv"

    /** 密钥版本上限，解密时按此范围扫描别名。 */
    private const val MAX_ALIAS_SCAN = 16

    /** 用户认证成功后密钥可用的秒数。 */
    private const val BIO_VALIDITY_SECONDS = 30

    /**
     * Written by attach and read from any thread; while it is null, meta() returns null and
     * currentVersion falls back to 1.
     */
    @Volatile
    private var appCtx: Context? = null

    private fun meta(): SharedPreferences? =
        appCtx?.getSharedPreferences(META_PREFS, Context.MODE_PRIVATE)

    /**
     * Stored values outside 1..16 are clamped, so 0 reads as 1 and 20 reads as 16; any failure
     * reading preferences also yields 1.
     */
    private fun currentVersion(): Int =
        runCatching { (meta()?.getInt(K_VERSION, 1) ?: 1).coerceIn(1, MAX_ALIAS_SCAN) }.getOrDefault(1)

    /**
     * Version 1 and anything below map to the unsuffixed alias, while version 3 becomes
     * wanxiang_vault_key_v3.
     */
    private fun aliasOf(version: Int): String =
        if (version <= 1) ALIAS_V1 else "$VERSION_PREFIX$version"

    private fun activeAlias(): String = aliasOf(currentVersion())

    /**
     * 由应用 Context 注入版本号元数据。
     * 未注入则一直用 v1。
     */
    internal fun attach(ctx: Context) { appCtx = ctx.applicationContext }

    /**
     * Looks up an alias without creating it, so decryption skips a missing version instead of
     * generating a useless new key; any Keystore error becomes null.
     */
    private fun existingKey(alias: String): SecretKey? = runCatching {
        KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
            .getEntry(alias, null)
            ?.let { (it as? KeyStore.SecretKeyEntry)?.secretKey }
    }.getOrNull()

    /** 获取或生成指定别名的 AES-256 密钥（userAuth flag 由 [bioProtected] 决定）。 */
    private fun key(alias: String, bioProtected: Boolean = false): SecretKey? = runCatching {
        // An alias that already exists is returned unchanged, so bioProtected only affects keys
        // generated here.
        val ks = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
        val existing = ks.getEntry(alias, null) as? KeyStore.SecretKeyEntry
        if (existing != null) return@runCatching existing.secretKey
        val gen = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
        val spec = KeyGenParameterSpec.Builder(
            alias, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT,
        )
            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
            .setKeySize(256)
            .apply {
                // Such a key works only within 30 seconds of a successful user authentication;
                // otherwise cipher init fails inside VaultCryptoCore and becomes an empty string
                // or null.
                if (bioProtected) {
                    setUserAuthenticationRequired(true)
                    setUserAuthenticationValidityDurationSeconds(BIO_VALIDITY_SECONDS)
                }
            }
            .build()
        gen.init(spec)
        gen.generateKey()
    }.getOrNull()

    // ---------- 纯函数委托 ----------

    fun decrypt(blob: String): String? {
        // An empty blob maps back to an empty string, matching encrypt's output for empty input.
        if (blob.isEmpty()) return ""
        // Prefixed blobs are tried only with the biometric key and never with versioned keys; if
        // that key is absent the result is null.
        if (blob.startsWith(BIO_PREFIX)) {
            val k = existingKey(ALIAS_BIO) ?: return null
            return VaultCryptoCore.decryptWith(k, blob.removePrefix(BIO_PREFIX))
        }
        val v = currentVersion()
        // With active version 3 the scan order is 3, 2, 1, then 4 through 16. A wrong key fails
        // GCM tag verification and yields null, so the loop moves on to the next key.
        for (version in ((v) downTo 1) + ((v + 1)..MAX_ALIAS_SCAN)) {
            val alias = VaultCrypto.aliasOf(version)
            val k = existingKey(alias) ?: continue
            VaultCryptoCore.decryptWith(k, blob)?.let { return it }
        }
        return null
    }

    /** 常规加密：使用当前活动版本密钥。 */
    fun encrypt(plain: String): String {
        if (plain.isEmpty()) return ""
        // Falls back to the version 1 key, and returns an empty string when neither key is
        // available.
        val k = key(activeAlias()) ?: key(ALIAS_V1) ?: return ""
        return VaultCryptoCore.encryptWith(k, plain)
    }

    /** 敏感字段加密（密码等）：生物识别保护密钥优先；不可用时降级为常规版本密钥。 */
    fun encryptSensitive(plain: String): String {
        if (plain.isEmpty()) return ""
        // 生物识别密钥为「用户认证后可用」类型；解密前需用户认证。
        key(ALIAS_BIO, bioProtected = true)?.let {
            val b = VaultCryptoCore.encryptWith(it, plain)
            // An empty result means encryption failed, for example with no recent authentication,
            // so the code uses the regular key instead of storing a bare prefix.
            if (b.isNotEmpty()) return "$BIO_PREFIX$b"
        }
        return encrypt(plain)
    }

    /**
     * 生成随机密码。排除易混字符；含符号且长度不少于 4 时保证大小写、数字、符号各至少一个。
     */
    fun generatePassword(len: Int = 18, symbols: Boolean = true): String {
        require(len >= 1) { "密码长度至少为 1" }
        // Counting the classes gives 24 + 25 + 8 + 13 = 70 characters with symbols, or 57 without.
        val charset = UPPER + LOWER + DIGIT + (if (symbols) SYMBOL else "")
        val rnd = SecureRandom()
        val sb = StringBuilder()
        repeat(len) { sb.append(charset[rnd.nextInt(charset.length)]) }
        // Puts one character of each class in the first four slots, and the shuffle below moves
        // them to random positions; without symbols, or below length 4, no class is guaranteed.
        if (symbols && len >= 4) {
            sb.setCharAt(0, UPPER[rnd.nextInt(UPPER.length)])
            sb.setCharAt(1, LOWER[rnd.nextInt(LOWER.length)])
            sb.setCharAt(2, DIGIT[rnd.nextInt(DIGIT.length)])
            sb.setCharAt(3, SYMBOL[rnd.nextInt(SYMBOL.length)])
        }
        val chars = sb.toString().toCharArray()
        // Fisher–Yates shuffle, where each position i swaps with a uniformly chosen j in 0..i.
        for (i in chars.indices.reversed()) {
            val j = rnd.nextInt(i + 1)
            val t = chars[i]; chars[i] = chars[j]; chars[j] = t
        }
        return String(chars)
    }

    // ---- ALPHABET ----
    private const val UPPER = "ABCDEFGHJKLMNPQRSTUVWXYZ"   // 去 I O，避混淆
    private const val LOWER = "abcdefghijkmnopqrstuvwxyz"   // 去 l
    private const val DIGIT = "23456789"                    // 去 0 1
    private const val SYMBOL = "!@#\$%^&*-_=+?"

    // ---------- 密钥轮换 ----------

    data class RekeyResult(val ok: Boolean, val blobs: List<String>, val newVersion: Int)

    /**
     * 把根键轮换到下一个别名，把 [blobs] 的密文从旧版重加密为新版。
     * 并集会尝试用所有已存在版本密钥解密，成功后以新版密钥重加密；失败则保留原 blob。
     */
    fun rekey(blobs: List<String>): RekeyResult {
        /**
         * At version 16, next equals old, so rotation reports failure and returns the input
         * unchanged.
         */
        val old = currentVersion()
        val next = (old + 1).coerceAtMost(MAX_ALIAS_SCAN)
        if (next == old) return RekeyResult(false, blobs, old)
        /**
         * Creating the new key first means a Keystore failure aborts before any blob is processed.
         */
        val newKey = key(aliasOf(next)) ?: return RekeyResult(false, blobs, old)
        val out = ArrayList<String>(blobs.size)
        for (b in blobs) {
            // Empty and biometric blobs pass through unchanged, because the biometric key has no
            // versions.
            if (b.isEmpty() || b.startsWith(BIO_PREFIX)) {
                out.add(b); continue
            }
            // 从最高版本起逐个尝试所有已存在的版本密钥，容忍部分已轮换场景。
            val plain = (MAX_ALIAS_SCAN downTo 1).firstNotNullOfOrNull { v ->
                val k = existingKey(aliasOf(v)) ?: return@firstNotNullOfOrNull null
                VaultCryptoCore.decryptWith(k, b)
            }
            // Blobs that no key can open keep their original text, so the output matches the input
            // in size and order.
            out.add(if (plain != null) VaultCryptoCore.encryptWith(newKey, plain) else b)
        }
        val ok = runCatching {
            meta()?.edit()?.putInt(K_VERSION, next)?.commit() ?: false
        }.getOrDefault(false)
        /**
         * On failure the caller gets the original blobs and old version; on success the stored
         * version already equals next, so the caller must persist the returned blobs.
         */
        return if (ok) RekeyResult(true, out, next) else RekeyResult(false, blobs, old)
    }

    /**
     * 轮换根密钥，并把 SharedPreferences 中 `data_v1` 的 `enc:` 密文重加密后写回。
     * 数据未加密时直接返回 true。
     */
    fun rekeyAndRewriteLocalData(): Boolean {
        // Returns false when attach was never called or when no data_v1 value exists.
        val ctx = appCtx ?: return false
        return runCatching {
            val sp = ctx.getSharedPreferences("wanxiang", Context.MODE_PRIVATE)
            val raw = sp.getString("data_v1", null) ?: return@runCatching false
            // Only values with the enc: prefix are rotated; any other value is left alone and
            // counts as success.
            if (!raw.startsWith("enc:")) return@runCatching true
            val blob = raw.removePrefix("enc:")
            val blobs = listOf(blob)  // 顶层只有一个密文
            val result = rekey(blobs)
            if (!result.ok) return@runCatching false
            // An empty re-encrypted blob means encryption failed, so nothing is written back.
            val next = result.blobs.firstOrNull()?.takeIf { it.isNotEmpty() } ?: return@runCatching false
            // commit writes synchronously, and its boolean becomes the method's result.
            sp.edit().putString("data_v1", "enc:$next").commit()
        }.getOrDefault(false)
    }
}
