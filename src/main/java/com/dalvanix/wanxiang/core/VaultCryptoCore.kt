/*
 * Runs AES-GCM with any supplied key, wherever that key is stored. Encryption lets the cipher
 * choose the IV and prepends it to ciphertext-plus-tag before Base64 encoding. Decryption splits
 * the first 12 bytes back off as the IV. Neither method throws: encryption failures give an empty
 * string and decryption failures give null.
 */
package com.dalvanix.wanxiang.core

import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

/**
 * 密码金库加密核心纯函数。
 *
 * 与 [VaultCrypto]（Android Keystore 绑定）拆离，对任意 [SecretKey] 执行 [encryptWith]/[decryptWith]。
 *
 * 密文格式：Base64( IV(12) ‖ ciphertext ‖ tag(16) )。
 */
object VaultCryptoCore {
    private const val TRANSFORM = "AES/GCM/NoPadding"
    private const val IV_LEN = 12
    private const val TAG_BITS = 128

    /** 用指定 [SecretKey] 加密。返回 Base64 密文（含 IV 前缀）；失败返回空串。 */
    fun encryptWith(key: SecretKey, plain: String): String {
        return runCatching {
            val cipher = Cipher.getInstance(TRANSFORM)
            cipher.init(Cipher.ENCRYPT_MODE, key)
            val iv = cipher.iv
            val ct = cipher.doFinal(plain.toByteArray(Charsets.UTF_8))
            Base64.getEncoder().encodeToString(iv + ct)
        }.getOrDefault("")
    }

    /** 用指定 [SecretKey] 解密。解密失败返回 null（与 [VaultCrypto.decrypt] 语义对齐）。 */
    fun decryptWith(key: SecretKey, blob: String): String? {
        return runCatching {
            val raw = Base64.getDecoder().decode(blob)
            // A payload of 12 bytes or fewer holds no ciphertext, so it returns null at once.
            if (raw.size <= IV_LEN) return null
            val iv = raw.copyOfRange(0, IV_LEN)
            val ct = raw.copyOfRange(IV_LEN, raw.size)
            val cipher = Cipher.getInstance(TRANSFORM)
            // A wrong key or altered bytes fail tag verification in doFinal, which becomes null;
            // VaultCrypto relies on this to probe keys.
            cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(TAG_BITS, iv))
            String(cipher.doFinal(ct), Charsets.UTF_8)
        }.getOrNull()
    }
}
