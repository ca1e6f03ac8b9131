/*
 * Turns a plain string into a self-describing encrypted blob and back. encrypt derives an AES-256
 * key from the passphrase with PBKDF2-HMAC-SHA256 using a fresh salt and nonce, seals the text
 * with AES-GCM, and prefixes the header fields. decrypt parses the same header, re-derives the key
 * with the stored iteration count and opens the body. headerAad rebuilds the header bytes so both
 * directions bind them to the tag from version 2 on, and isBackup is the quick magic check that
 * decrypt runs first.
 */
package com.dalvanix.wanxiang.core

import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.crypto.AEADBadTagException
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

/**
 * 密码簿加密备份格式（纯 JDK javax.crypto）。
 *
 * 文件布局：
 * ```
 * MAGIC(6)  : "OMNIB\x01"
 * VER(1)    : 当前写入 0x02
 * ITER(4 BE): Int           — PBKDF2 迭代数
 * SALT(16)  : ByteArray
 * IV(12)    : ByteArray     — AES/GCM 96-bit nonce
 * BODY      : ciphertext + tag(128)
 * ```
 *
 * KDF：PBKDF2WithHmacSHA256，256-bit 密钥。
 * VER>=2 时整个文件头（MAGIC、VER、ITER、SALT、IV）作 AAD，篡改任何字段都会让 tag
 * 校验失败；VER=1 的旧备份不带 AAD。
 */
object Backup {

    /**
     * Six-byte prefix checked by isBackup; its last byte belongs to the magic and is separate from
     * the version byte that follows.
     */
    private val MAGIC = byteArrayOf('O'.code.toByte(), 'M'.code.toByte(), 'N'.code.toByte(), 'I'.code.toByte(), 'B'.code.toByte(), 0x01)
    private const val SALT_LEN = 16
    private const val IV_LEN = 12
    private const val TAG_BITS = 128

    /** 当前写入格式版本（也写进 AAD）。 */
    private const val VERSION = 2

    /** 新写入备份的 PBKDF2 迭代数；解密时按文件头中的实际迭代数。 */
    private const val ITERATIONS = 600_000

    /** 推荐扩展名。 */
    const val EXTENSION = "omnibak"

    /** MIME：application/octet-stream。 */
    const val MIME = "application/octet-stream"

    /** 是否形如我们产出的备份（魔数前缀匹配）。 */
    fun isBackup(bytes: ByteArray): Boolean {
        if (bytes.size < MAGIC.size) return false
        // Only the first six bytes are compared, so a truncated file passes here and fails later
        // while the header is read.
        for (i in MAGIC.indices) if (bytes[i] != MAGIC[i]) return false
        return true
    }

    /**
     * 加密。口令至少 8 位。
     */
    fun encrypt(passphrase: String, plain: String): ByteArray {
        // Length counts UTF-16 chars, so a 7-char passphrase throws IllegalArgumentException
        // before any key work.
        require(passphrase.length >= 8) { "口令至少 8 位" }
        val salt = ByteArray(SALT_LEN).also { SecureRandom().nextBytes(it) }
        val iv = ByteArray(IV_LEN).also { SecureRandom().nextBytes(it) }
        val key = derive(passphrase, salt, ITERATIONS)
        // The AAD must be fed before doFinal, and it uses the same values written below so decrypt
        // can rebuild it byte for byte.
        val aad = headerAad(VERSION, ITERATIONS, salt, iv)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), GCMParameterSpec(TAG_BITS, iv))
        cipher.updateAAD(aad)
        // doFinal returns the ciphertext with the 16-byte tag appended, so the body is the UTF-8
        // length plus 16.
        val body = cipher.doFinal(plain.toByteArray(Charsets.UTF_8))

        val out = ByteArrayOutputStream()
        // The header is 6+1+4+16+12 = 39 bytes, and writeInt is big-endian.
        DataOutputStream(out).use {
            it.write(MAGIC)
            it.writeByte(VERSION)
            it.writeInt(ITERATIONS)
            it.write(salt)
            it.write(iv)
            it.write(body)
        }
        return out.toByteArray()
    }

    /**
     * 解密。失败时返回 Result.failure，异常统一为 [IllegalArgumentException]；
     * 口令不对或数据被改（AEAD 校验失败）时提示"口令不对，或文件已损坏"。
     */
    fun decrypt(passphrase: String, bytes: ByteArray): Result<String> = runCatching {
        if (!isBackup(bytes)) throw IllegalArgumentException("这不是万象的备份文件")
        DataInputStream(bytes.inputStream()).use { ds ->
            ds.skipBytes(MAGIC.size)
            // Versions 1 and 2 are accepted; 0, or 3 and above, is rejected.
            val v = ds.readUnsignedByte()
            if (v !in 1..VERSION) throw IllegalArgumentException("备份来自更新的版本，请先升级应用")
            val iter = ds.readInt()
            // Bounds iterations to 10000–2000000, so a damaged header can't request zero or an
            // extreme derivation cost.
            if (iter !in 10_000..<2_000_001) throw IllegalArgumentException("备份头已损坏")
            val salt = ByteArray(SALT_LEN).also { ds.readFully(it) }
            val iv = ByteArray(IV_LEN).also { ds.readFully(it) }
            // available on a byte-array stream is the exact remaining count, so everything after
            // the 39-byte header, tag included, becomes the body.
            val body = ByteArray(ds.available()).also { ds.readFully(it) }
            val key = derive(passphrase, salt, iter)
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"), GCMParameterSpec(TAG_BITS, iv))
            // VER>=2 才带 AAD；VER=1 的旧格式不带
            if (v >= 2) cipher.updateAAD(headerAad(v, iter, salt, iv))
            String(cipher.doFinal(body), Charsets.UTF_8)
        }
    }.recoverCatching { e ->
        // 统一 AEAD 错误文案
        throw IllegalArgumentException(
            if (e is AEADBadTagException) "口令不对，或文件已损坏" else (e.message ?: "解密失败"),
            e,
        )
    }

    private fun derive(pass: String, salt: ByteArray, iter: Int): ByteArray {
        val spec = PBEKeySpec(pass.toCharArray(), salt, iter, 256)
        // Returns 32 bytes, matching the 256-bit length requested in the spec.
        return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).encoded
    }

    /** AAD = MAGIC + VER(1B) + ITER(4B) + SALT(16B) + IV(12B)。 */
    private fun headerAad(version: Int, iter: Int, salt: ByteArray, iv: ByteArray): ByteArray {
        val out = ByteArrayOutputStream()
        DataOutputStream(out).use {
            it.write(MAGIC)
            it.writeByte(version)
            it.writeInt(iter)
            it.write(salt)
            it.write(iv)
        }
        return out.toByteArray()
    }

    /** 默认备份文件名。 */
    fun suggestName(now: Long = System.currentTimeMillis()): String {
        // Locale.US keeps the digits ASCII and the device's default time zone applies, giving a
        // name that ends in -yyyyMMdd-HHmm.omnibak.
        val ts = SimpleDateFormat("yyyyMMdd-HHmm", Locale.US).format(Date(now))
        return "万象-备份-$ts.$EXTENSION"
    }
}
