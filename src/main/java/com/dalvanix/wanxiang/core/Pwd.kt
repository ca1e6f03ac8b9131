/*
 * Turns a password into the hex value that is sent instead of the plaintext, and checks password
 * rules. derive uses PinKdf with a fixed salt and iteration count, so the same password gives the
 * same string on any device.
 */
package com.dalvanix.wanxiang.core

import java.security.SecureRandom

/**
 * 账号密码：本地加盐派生后才上传（PBKDF2-SHA256，12 万次迭代），服务端再哈希一次，不见明文。
 * 盐固定为客户端方案 "c1"（注册时以 pw_salt 上报），换设备登录也得到同一派生值。
 */
object Pwd {
    private const val ITERATIONS = 120_000
    private val SALT = "wanxiang-pwd-c1".encodeToByteArray()

    /** 派生值，64 位小写十六进制。 */
    fun derive(password: String): String =
        PinKdf.derive(password, SALT, ITERATIONS).joinToString("") { "%02x".format(it) }

    /** 16 字节随机数的十六进制（32 位）。 */
    fun randomSalt(): String =
        ByteArray(16).also { SecureRandom().nextBytes(it) }.joinToString("") { "%02x".format(it) }

    /** 密码规则：8–64 位，须同时含字母和数字；合格返回 null，否则返回提示。 */
    fun ruleOk(password: String): String? = when {
        password.length < 8 -> "密码至少 8 位"
        password.length > 64 -> "密码最多 64 位"
        // isLetter and isDigit are Unicode-aware, so non-Latin letters and digits also satisfy
        // this check.
        password.none { it.isLetter() } || password.none { it.isDigit() } -> "密码需同时包含字母和数字"
        else -> null
    }
}
