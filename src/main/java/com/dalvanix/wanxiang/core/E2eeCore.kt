/*
 * Encrypts and decrypts chat text with a passphrase so that each ciphertext only opens for one
 * session and sender. encrypt draws a fresh salt and IV, derives an AES key with PBKDF2, and seals
 * the text with AES-GCM, using the session and sender as associated data. decrypt splits the same
 * layout back apart and turns every failure into null. fingerprint hashes the passphrase and
 * session so that both sides can compare codes.
 */
package com.dalvanix.wanxiang.core

import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec
import kotlin.text.Charsets.UTF_8

/**
 * 私密会话端到端加密（零外部依赖，全部走 JDK 自带原语）。
 *
 * 设计目标：服务器/中间人看不到明文，且密文被绑定到具体会话，无法被替换到别的对话。
 *  - KDF:    PBKDF2WithHmacSHA256，120000 轮（对暴力穷举有抗性）
 *  - 加密:   AES-GCM（认证加密，防篡改 + 防错口令）
 *  - AAD:    e2ee|<会话id>|<发送者id>  ← 把密文绑死在会话上，换对话直接解不开
 *  - 线上格式: "E2EE1:" + Base64( salt(16) | iv(12) | gcm密文+tag )
 */
object E2eeCore {
    /** 线上密文前缀 = 识别私密消息并区分版本（E2EE1）。 */
    const val PREFIX = "E2EE1:"

    private const val KDF = "PBKDF2WithHmacSHA256"
    private const val ITERATIONS = 120_000
    private const val KEY_BITS = 256
    private const val SALT_LEN = 16
    private const val IV_LEN = 12
    private const val TAG_BITS = 128
    private const val ALG = "AES/GCM/NoPadding"

    /** 是否为端到端密文（按前缀识别，区分于明文）。 */
    fun isE2ee(blob: String): Boolean = blob.startsWith(PREFIX)

    /**
     * Every message carries its own random salt, so each encrypt and each decrypt runs the full
     * 120000 PBKDF2 iterations.
     */
    private fun deriveKey(secret: CharArray, salt: ByteArray): SecretKeySpec {
        val spec = PBEKeySpec(secret, salt, ITERATIONS, KEY_BITS)
        val raw = SecretKeyFactory.getInstance(KDF).generateSecret(spec).encoded
        return SecretKeySpec(raw, "AES")
    }

    /**
     * Both sides must pass identical strings; for example, session "a" and sender "b" give
     * "e2ee|a|b", and any other pair makes the GCM tag check fail.
     */
    private fun aad(sessionId: String, sender: String): ByteArray =
        "e2ee|$sessionId|$sender".toByteArray(UTF_8)

    /** 用会话口令 + 会话绑定信息加密明文，返回密文串；明文为空时返回空串。 */
    fun encrypt(plain: String, secret: String, sessionId: String, sender: String): String {
        // The empty result has no PREFIX, so isE2ee treats it as plain text.
        if (plain.isEmpty()) return ""
        val rng = SecureRandom()
        val salt = ByteArray(SALT_LEN).also(rng::nextBytes)
        val iv = ByteArray(IV_LEN).also(rng::nextBytes)
        val cipher = Cipher.getInstance(ALG)
        cipher.init(Cipher.ENCRYPT_MODE, deriveKey(secret.toCharArray(), salt), GCMParameterSpec(TAG_BITS, iv))
        cipher.updateAAD(aad(sessionId, sender))
        val ct = cipher.doFinal(plain.toByteArray(UTF_8))
        // The layout is 16 salt bytes, then 12 IV bytes, then the ciphertext with its 16-byte tag;
        // a 5-byte UTF-8 message gives 49 bytes, which encode to 68 Base64 characters after the
        // 6-character prefix.
        return PREFIX + Base64.getEncoder().encodeToString(salt + iv + ct)
    }

    /** 解密；不是 E2EE 密文、口令/绑定错或被篡改时返回 null（不抛异常，便于 UI 降级展示）。 */
    fun decrypt(blob: String, secret: String, sessionId: String, sender: String): String? {
        if (!isE2ee(blob)) return null
        return runCatching {
            val raw = Base64.getDecoder().decode(blob.removePrefix(PREFIX))
            // Anything of 28 bytes or fewer has no room for ciphertext, so decrypt returns null
            // directly from inside the inline block.
            if (raw.size <= SALT_LEN + IV_LEN) return null
            val salt = raw.copyOfRange(0, SALT_LEN)
            val iv = raw.copyOfRange(SALT_LEN, SALT_LEN + IV_LEN)
            val ct = raw.copyOfRange(SALT_LEN + IV_LEN, raw.size)
            val cipher = Cipher.getInstance(ALG)
            cipher.init(Cipher.DECRYPT_MODE, deriveKey(secret.toCharArray(), salt), GCMParameterSpec(TAG_BITS, iv))
            cipher.updateAAD(aad(sessionId, sender))
            // doFinal throws on a wrong passphrase, a wrong binding or changed bytes; runCatching
            // turns that, and any Base64 error, into null.
            String(cipher.doFinal(ct), UTF_8)
        }.getOrNull()
    }

    /** 口令+会话 的指纹（两端口令一致才相同），用于双方线下核对防中间人。 */
    fun fingerprint(secret: String, sessionId: String): String {
        val d = MessageDigest.getInstance("SHA-256").digest("$secret|$sessionId".toByteArray(UTF_8))
        // The mask keeps negative bytes as two hex digits; taking 16 characters keeps 8 of the 32
        // digest bytes.
        return d.joinToString("") { "%02X".format(it.toInt() and 0xFF) }.take(16)
    }
}
