/*
 * Checks Totp codes against fixed eight-digit vectors for three HMAC algorithms, plus the HOTP
 * counter path and rejection of a bad secret. It also covers the countdown and digit-grouping
 * helpers and otpauth URI parsing. Times are given in seconds, and code() converts them to the
 * milliseconds codeOf takes.
 */
package com.dalvanix.wanxiang.core

import com.dalvanix.wanxiang.data.TotpEntry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test

class TotpTest {
    /**
     * Each algorithm's vectors use their own secret, so these three are not interchangeable.
     */
    private val sha1 = "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ"
    private val sha256 = "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQGEZA===="
    private val sha512 = "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ" +
        "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQGEZDGNA="

    /**
     * The period is left at its default; only the secret, algorithm and time vary.
     */
    private fun code(secret: String, algo: String, t: Long) =
        Totp.codeOf(TotpEntry("t", "", "", secret, digits = 8, algo = algo), t * 1000)

    @Test fun rfc6238Vectors() {
        assertEquals("94287082", code(sha1, "SHA1", 59))
        assertEquals("07081804", code(sha1, "SHA1", 1111111109))
        assertEquals("69279037", code(sha1, "SHA1", 2000000000))
        assertEquals("46119246", code(sha256, "SHA256", 59))
        assertEquals("91819424", code(sha256, "SHA256", 1234567890))
        assertEquals("90693936", code(sha512, "SHA512", 59))
        // This timestamp is beyond Int range, which is why times are passed as Long.
        assertEquals("47863826", code(sha512, "SHA512", 20000000000))
        // HOTP (period 0) counts from the entry's counter: RFC 4226 values for counters 0 and 1
        assertEquals("755224", Totp.codeOf(TotpEntry("h", "", "", sha1, period = 0), 0))
        // Without digits set, the entry's default gives six-digit codes.
        assertEquals("287082", Totp.codeOf(TotpEntry("h", "", "", sha1, period = 0, counter = 1), 0))
        // A secret that is not base32 yields null rather than an exception.
        assertNull(Totp.codeOf(TotpEntry("x", "", "", "not base32!"), 0))
        // 59 s into a 30 s period leaves 1 s; at 60 s a new period starts, so 30 rather than 0.
        assertEquals(1, Totp.remaining(30, 59_000))
        assertEquals(30, Totp.remaining(30, 60_000))
        // Eight digits are split four and four.
        assertEquals("9428 7082", Totp.spaced("94287082"))
    }

    @Test fun otpauthUri() {
        // The issuer prefix is split off the label at the colon, and percent-encoding is decoded.
        val e = Totp.parseUri("otpauth://totp/ACME%20Co:john@example.com?secret=JBFHX9CSUMMI2IFV&issuer=ACME%20Co&algorithm=SHA256&digits=8&period=60")!!
        assertEquals("ACME Co", e.issuer)
        assertEquals("john@example.com", e.account)
        assertEquals("JBFHX9CSUMMI2IFV", e.secret)
        assertEquals(8, e.digits); assertEquals(60, e.period); assertEquals("SHA256", e.algo)
        // The hotp type sets period 0, a lowercase secret still parses, and a label without a
        // colon is all account.
        val h = Totp.parseUri("otpauth://hotp/Bank?secret=jbakq3syrdoz7pza&counter=7")!!
        assertEquals(0, h.period); assertEquals(7L, h.counter); assertEquals("Bank", h.account)
        // A bad secret or a scheme other than otpauth makes parseUri return null.
        assertNull(Totp.parseUri("otpauth://totp/x?secret=1!!"))
        assertNull(Totp.parseUri("https://example.com/?secret=JBFHX9CSUMMI2IFV"))
        // Neither 1 nor 8 is in the base32 alphabet.
        assertFalse(Totp.validSecret("18"))
    }
}
