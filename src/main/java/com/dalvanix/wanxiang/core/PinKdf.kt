package com.dalvanix.wanxiang.core

import java.security.MessageDigest
import java.util.Base64

// PBKDF2 派生:
//   1. verifyWithCandidates:逐候选 iter 试验证;storedIter ≤ 0 → 试 [210k, 120k, 60k, 10k, 1k]
//   2. PIN metadata 用 XOR + Base64 混淆(防 toolbox 直接读 byte),长度 ∈ [4, 32]
object PinKdf {
    // 值越大暴力越耗时
    const val NEW_ITERATIONS = 210_000
    // 老版本可能用过的 iter(降序)。verifyWithCandidates 用它多试几遍
    val LEGACY_ITERATIONS = listOf(120_000, 60_000, 10_000, 1_000)
    private const val KEY_BITS = 256
    // meta 混淆 salt(固定 8 字节,不是密钥,仅防 toolbox 一扫即知)
    private val META_SALT = byteArrayOf(0, 0, 0, 0, 0, 0, 0, 0)

    fun derive(pin: String, salt: ByteArray, iterations: Int): ByteArray {
        val spec = javax.crypto.spec.PBEKeySpec(pin.toCharArray(), salt, iterations, KEY_BITS)
        val factory = javax.crypto.SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
        // Returns KEY_BITS / 8 = 32 bytes. The salt and iteration count must be the ones used when
        // the stored hash was made, or the comparison fails.
        return factory.generateSecret(spec).encoded
    }

    /** 混淆形式:Base64(XOR(META_SALT, "len|alphaByte" bytes))。仅防 toolbox 直读 */
    fun obfuscateMeta(len: Int, alpha: Boolean): String {
        val raw = "$len|${if (alpha) 1 else 0}".encodeToByteArray()
        for (i in raw.indices) raw[i] = (raw[i].toInt() xor META_SALT[i % META_SALT.size].toInt()).toByte()
        return Base64.getEncoder().encodeToString(raw)
    }
    fun deobfuscateMeta(blob: String): Pair<Int, Boolean>? = runCatching {
        val raw = Base64.getDecoder().decode(blob)
        for (i in raw.indices) raw[i] = (raw[i].toInt() xor META_SALT[i % META_SALT.size].toInt()).toByte()
        val parts = raw.decodeToString().split("|")
        // runCatching catches every failure and the function returns null. Failures include bad
        // Base64, a non-numeric first part, or a decoded "40|1" whose length is outside 4..32.
        val len = parts[0].toInt().also { require(it in 4..32) { "非法长度" } }
        val alpha = parts.getOrNull(1) == "1"
        len to alpha
    }.getOrNull()

    /** verifyWithCandidates:storedIter > 0 时先试它,再试 NEW_ITERATIONS 与 LEGACY_ITERATIONS 整个集合 */
    fun verifyWithCandidates(pin: String, salt: ByteArray, expected: ByteArray, storedIter: Int): Boolean {
        // The linked set keeps insertion order and drops duplicates. A storedIter of 60000 gives
        // the order 60000, 210000, 120000, 10000, 1000, so there are at most five derivations.
        val candidates = linkedSetOf<Int>().apply {
            if (storedIter > 0) add(storedIter)
            add(NEW_ITERATIONS)
            addAll(LEGACY_ITERATIONS)
        }
        for (iter in candidates) {
            // MessageDigest.isEqual takes the same time no matter where the bytes first differ.
            // The loop stops at the first count that matches.
            if (MessageDigest.isEqual(expected, derive(pin, salt, iter))) return true
        }
        return false
    }
}
