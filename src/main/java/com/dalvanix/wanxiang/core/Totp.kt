/*
 * Produces one-time codes from stored entries and builds entries from otpauth URIs. codeOf decodes
 * the Base32 secret and picks the moving factor: either the time step or the stored counter. It
 * HMACs that factor as a big-endian 8-byte value and truncates the result to 6 to 10 digits.
 * parseUri keeps a secret only when the same decoder yields a non-empty key, so a parsed entry's
 * secret also decodes in codeOf.
 */
package com.dalvanix.wanxiang.core

import com.dalvanix.wanxiang.data.TotpEntry
import java.net.URLDecoder
import java.nio.ByteBuffer
import java.util.UUID
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * 动态验证码：TOTP（RFC 6238）与 HOTP（RFC 4226）。
 * period > 0 按时间步长计数；period = 0 为 HOTP，用条目自身的 counter。
 */
object Totp {

    /** 当前验证码；密钥不是合法 Base32 时返回 null。 */
    fun codeOf(entry: TotpEntry, nowMs: Long): String? {
        val key = base32(entry.secret) ?: return null
        if (key.isEmpty()) return null
        // Example: period 30 and nowMs 1,700,000,000,000 give 1,700,000,000 s / 30 = 56,666,666 as
        // the counter.
        val counter = if (entry.period > 0) nowMs / 1000 / entry.period else entry.counter
        val algo = when (entry.algo.uppercase().replace("-", "")) {
            "SHA256" -> "HmacSHA256"
            "SHA512" -> "HmacSHA512"
            else -> "HmacSHA1"
        }
        val mac = Mac.getInstance(algo).apply { init(SecretKeySpec(key, algo)) }
        val h = mac.doFinal(ByteBuffer.allocate(8).putLong(counter).array())
        // 动态截断：末字节低 4 位为偏移，取 31 位整数
        val o = h[h.size - 1].toInt() and 0x0f
        val bin = ((h[o].toInt() and 0x7f) shl 24) or ((h[o + 1].toInt() and 0xff) shl 16) or
            ((h[o + 2].toInt() and 0xff) shl 8) or (h[o + 3].toInt() and 0xff)
        // Stored digit counts outside 6..10 are clamped, not rejected; for example, 4 becomes 6.
        val digits = entry.digits.coerceIn(6, 10)
        var mod = 1L
        // 10^digits is built as a Long because 10^10 overflows Int. bin is below 2^31, so a
        // 10-digit code can be zero-padded.
        repeat(digits) { mod *= 10 }
        return (bin % mod).toString().padStart(digits, '0')
    }

    /** 本周期剩余秒数（1..period）。 */
    fun remaining(period: Int, nowMs: Long): Int = period - ((nowMs / 1000) % period).toInt()

    /** 验证码从中间分成两组，便于读："123456" → "123 456"。 */
    fun spaced(code: String): String =
        if (code.length < 6) code else code.substring(0, (code.length + 1) / 2) + " " + code.substring((code.length + 1) / 2)

    /**
     * A secret with fewer than 8 bits of data, such as a single symbol, decodes to no bytes and is
     * rejected.
     */
    fun validSecret(secret: String): Boolean = base32(secret)?.isNotEmpty() == true

    /**
     * 解析 otpauth://totp/发行方:账户?secret=…&issuer=…&digits=…&period=…&algorithm=…
     * （hotp 用 counter=…）；不合法返回 null。
     */
    fun parseUri(uri: String): TotpEntry? {
        val s = uri.trim()
        val m = Regex("^otpauth://(totp|hotp)/([^?]*)(?:\\?(.*))?$", RegexOption.IGNORE_CASE).find(s) ?: return null
        val hotp = m.groupValues[1].equals("hotp", ignoreCase = true)
        val label = decode(m.groupValues[2])
        // Parameters without '=' are ignored and keys are lower-cased. With associate, a repeated
        // key keeps its last value.
        val q = m.groupValues[3].split('&').filter { '=' in it }
            .associate { it.substringBefore('=').lowercase() to decode(it.substringAfter('=')) }
        val secret = q["secret"]?.replace(" ", "")?.uppercase() ?: return null
        if (!validSecret(secret)) return null
        // An explicit issuer parameter wins; otherwise the label text before ':' is used, or empty
        // when the label has no colon. The account is the text after ':', or the whole label if
        // there is none.
        val issuer = q["issuer"] ?: label.substringBefore(':', "").trim()
        val account = label.substringAfter(':').trim()
        return TotpEntry(
            id = UUID.randomUUID().toString(),
            issuer = issuer,
            account = account,
            secret = secret,
            digits = q["digits"]?.toIntOrNull()?.takeIf { it in 6..10 } ?: 6,
            period = if (hotp) 0 else q["period"]?.toIntOrNull()?.takeIf { it > 0 } ?: 30,
            algo = q["algorithm"]?.uppercase() ?: "SHA1",
            counter = if (hotp) q["counter"]?.toLongOrNull() ?: 0L else 0L,
        )
    }

    private fun decode(s: String): String = runCatching { URLDecoder.decode(s, "UTF-8") }.getOrDefault(s)

    /** RFC 4648 Base32 解码，忽略空格、短横与补位 =，不分大小写；有非法字符返回 null。 */
    private fun base32(secret: String): ByteArray? {
        val clean = secret.uppercase().filter { it != ' ' && it != '-' }.trimEnd('=')
        val out = java.io.ByteArrayOutputStream()
        var buf = 0
        var bits = 0
        for (c in clean) {
            val v = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567".indexOf(c)
            if (v < 0) return null
            buf = (buf shl 5) or v
            bits += 5
            // Each symbol shifts 5 bits into buf, and once 8 or more are pending the top 8 are
            // written. For example, 16 symbols give 80 bits, which is 10 bytes, while leftover
            // bits under 8 are dropped.
            if (bits >= 8) {
                bits -= 8
                out.write((buf shr bits) and 0xff)
            }
        }
        return out.toByteArray()
    }
}
