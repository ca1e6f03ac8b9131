/*
 * Keeps the app's second-stage unlock state in the private "wanxiang_lock" preferences: a salted
 * PIN hash with its iteration count, a metadata blob holding PIN length and the letter flag, the
 * biometric opt-in, and a failure counter with a cooldown deadline. setPin writes a fresh salt and
 * hash and resets the counter, and verify reads them back and hands the comparison to PinKdf.
 * Callers pair verify with noteFailure or resetFailures and check cooldownLeft before accepting
 * input. biometricEnabled needs attach to have run first, while the other methods open preferences
 * from the Context passed in.
 */
package com.dalvanix.wanxiang.core

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.Handler
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.os.ExecutorCompat
import androidx.fragment.app.FragmentActivity
import java.security.SecureRandom
import java.util.Base64

/**
 * APP 内二次解锁。
 *
 * PIN 经 [PinKdf] 派生后只保存 salt / hash / 迭代数；长度与是否含字母存为元数据 blob。
 * 失败计数与冷却截止时间落盘，按失败次数逐级退避。
 * 可选用强生物识别解锁，不可用时由调用方回退到口令。
 */
object AppLock {

    /**
     * Cached preferences used only by biometricEnabled; until attach runs, that property reads
     * false and ignores writes.
     */
    private lateinit var prefsOf: SharedPreferences
    fun attach(ctx: Context) {
        prefsOf = prefs(ctx)
        VaultCrypto.attach(ctx)
    }

    /** 锁相关的 prefs。 */
    private fun prefs(ctx: Context): SharedPreferences = ctx.applicationContext
        .getSharedPreferences("wanxiang_lock", Context.MODE_PRIVATE)

    // K_META：元数据 blob（PIN 长度 + 是否字母锁）。明文 alpha/len
    // 仅作兜底读取，新写入不再使用。
    private const val FILE = "wanxiang_lock"
    private const val K_HASH = "hash"
    private const val K_SALT = "salt"
    private const val K_ITER = "iter"
    private const val K_ALPHA = "alpha" // 旧明文 key，仅向下兼容读取；写入路径不再使用
    private const val K_LEN = "len" // 同上
    private const val K_META = "wxm" // 元数据 blob
    private const val K_BIO = "bio"
    private const val K_FAILS = "fails"
    private const val K_UNTIL = "until"

    /** 密码簿是否以字母锁保护。 */
    fun hasLetters(ctx: Context): Boolean {
        val p = prefs(ctx)
        val raw = p.getString(K_META, null)
        // The metadata blob wins whenever PinKdf decodes it, and the letter flag is the pair's
        // second value; a null decode falls through to the legacy boolean, which defaults to
        // false.
        if (raw != null) PinKdf.deobfuscateMeta(raw)?.let { return it.second }
        return p.getBoolean(K_ALPHA, false)
    }

    /** PIN 长度；旧明文字段读取时限制在 [4,32]。 */
    fun pinLength(ctx: Context): Int {
        val p = prefs(ctx)
        val raw = p.getString(K_META, null)
        if (raw != null) PinKdf.deobfuscateMeta(raw)?.let { return it.first }
        // Legacy fallback: a missing length reads as 6, and a stored 2 or 40 comes back as 4 or
        // 32.
        return p.getInt(K_LEN, 6).coerceIn(4, 32)
    }

    /**
     * Only the hash key is checked, so a PIN counts as set even if the salt or iteration entries
     * are absent.
     */
    fun isSet(ctx: Context): Boolean = prefs(ctx).contains(K_HASH)

    /** 本机是否有可用的强生物识别（硬件存在且已录入）。 */
    fun canUseBiometric(ctx: Context): Boolean = runCatching {
        val bm = BiometricManager.from(ctx)
        bm.canAuthenticate(
            BiometricManager.Authenticators.BIOMETRIC_STRONG
        ) == BiometricManager.BIOMETRIC_SUCCESS
    }.getOrDefault(false)

    // 设备是否具备生物识别硬件，区分"硬件缺失"与"硬件在但未录入"。
    fun hasBiometricHardware(ctx: Context): Boolean = runCatching {
        val code = BiometricManager.from(ctx).canAuthenticate(
            BiometricManager.Authenticators.BIOMETRIC_STRONG
        )
        // Any other result, such as nothing enrolled, still means the hardware exists; a thrown
        // exception reports false.
        code != BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE
                && code != BiometricManager.BIOMETRIC_ERROR_UNSUPPORTED
    }.getOrDefault(false)

    /** 用户是否启用了生物识别解锁。 */
    var biometricEnabled: Boolean
        get() = if (::prefsOf.isInitialized) prefsOf.getBoolean(K_BIO, false) else false
        set(v) {
            if (::prefsOf.isInitialized) prefsOf.edit().putBoolean(K_BIO, v).apply()
        }

    /**
     * 弹系统生物识别（强生物识别）。[onSuccess] 认证通过执行；
     * 不可用或出错则 [onFail]（调用方切回口令路径）。
     * API 28+ 用系统主线程执行器，更低版本用主线程 Handler。
     */
    fun prompt(
        activity: FragmentActivity,
        title: String = "解锁万象",
        subtitle: String = "验证指纹或面容",
        onSuccess: () -> Unit,
        onFail: (String) -> Unit = {},
    ) {
        runCatching {
            val executor = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                activity.mainExecutor // 系统托管
            } else {
                // 更早版本：主线程 Handler
                ExecutorCompat.create(Handler(activity.mainLooper))
            }
            // Callbacks run on the chosen executor, which is the main thread in both branches, so
            // onSuccess and onFail can touch UI directly.
            val bPrompt = BiometricPrompt(activity, executor, object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) = onSuccess()

                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    // 用户取消 / 系统取消 / 点了负按钮 → 静默；其它 → 回退口令
                    val silent = errorCode == BiometricPrompt.ERROR_USER_CANCELED ||
                            errorCode == BiometricPrompt.ERROR_CANCELED ||
                            errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON
                    if (!silent) onFail("$errString，请改用口令解锁")
                }

                override fun onAuthenticationFailed() { /* 单次不命中可再试 */ }
            })
            val pInfo = BiometricPrompt.PromptInfo.Builder()
                .setTitle(title)
                .setSubtitle(subtitle)
                .setAllowedAuthenticators(
                    BiometricManager.Authenticators.BIOMETRIC_STRONG
                )
                .setNegativeButtonText("用口令")
                .build()
            // Any exception while building or showing the prompt becomes a single onFail call
            // through the surrounding runCatching.
            bPrompt.authenticate(pInfo)
        }.onFailure { onFail("生物识别不可用，请改用口令解锁") }
    }

    /** 当前剩余冻结毫秒（0=未冻结）。 */
    fun cooldownLeft(ctx: Context): Long =
        (prefs(ctx).getLong(K_UNTIL, 0L) - System.currentTimeMillis()).coerceIn(0L, 900_000L)

    /** 错了 1 次，写入退避；返回新冻结毫秒。 */
    fun noteFailure(ctx: Context): Long {
        val p = prefs(ctx)
        val fails = p.getInt(K_FAILS, 0) + 1
        // Backoff by cumulative failures: 1–4 give none, 5–6 give 30 s, 7–8 give 1 min, 9–11 give
        // 5 min, and 12 or more give 15 min. For example, the 7th wrong PIN returns 60000.
        val ms = when {
            fails < 5 -> 0L
            fails < 7 -> 30_000L
            fails < 9 -> 60_000L
            fails < 12 -> 300_000L
            else -> 900_000L
        }
        // The deadline is absolute wall-clock time, and a penalty-free failure clears any earlier
        // deadline; cooldownLeft caps the remaining time at 15 minutes, so a clock moved backwards
        // can't stretch it past that.
        p.edit().putInt(K_FAILS, fails).putLong(K_UNTIL, if (ms > 0) System.currentTimeMillis() + ms else 0L).apply()
        return ms
    }

    /**
     * After this, remainingTriesBeforePenalty reports 5 again and cooldownLeft reports 0.
     */
    fun resetFailures(ctx: Context) {
        prefs(ctx).edit().putInt(K_FAILS, 0).putLong(K_UNTIL, 0L).apply()
    }

    /** 剩余免惩罚尝试次数。 */
    fun remainingTriesBeforePenalty(ctx: Context): Int =
        (5 - prefs(ctx).getInt(K_FAILS, 0)).coerceAtLeast(0)

    /** 设置 / 修改（含清理旧退避）。字母探测按字符给：含任何非数字字符 → 字母锁。 */
    fun setPin(ctx: Context, pin: String) {
        // A new random 16-byte salt on every call, so the same PIN gives a different stored hash
        // after each change.
        val salt = ByteArray(16).also { SecureRandom().nextBytes(it) }
        val iter = 210_000
        val hash = PinKdf.derive(pin, salt, iter)
        // Any non-digit marks a letter lock: "1234" gives false, "12a4" gives true.
        val hasLetter = pin.any { !it.isDigit() }
        // The same edit zeroes the failure counter and cooldown; apply is asynchronous, so the
        // write is queued rather than finished when this returns.
        prefs(ctx).edit()
            .putString(K_SALT, Base64.getEncoder().encodeToString(salt))
            .putString(K_HASH, Base64.getEncoder().encodeToString(hash))
            .putInt(K_ITER, iter)
            .putString(K_META, PinKdf.obfuscateMeta(pin.length, hasLetter))
            .remove(K_LEN).remove(K_ALPHA) // 不写明文长度/字母，清掉旧值
            .putInt(K_FAILS, 0).putLong(K_UNTIL, 0L).apply()
    }

    /** 校验 PIN。 */
    fun verify(ctx: Context, pin: String): Boolean {
        val p = prefs(ctx)
        val salt = p.getString(K_SALT, null) ?: return false
        val stored = p.getString(K_HASH, null) ?: return false
        // A missing iteration count falls back to 210000, the value setPin writes.
        val iter = p.getInt(K_ITER, 210000)
        // Malformed Base64 in either entry makes verification return false instead of throwing.
        val saltBytes = runCatching { Base64.getDecoder().decode(salt) }.getOrNull() ?: return false
        val hashBytes = runCatching { Base64.getDecoder().decode(stored) }.getOrNull() ?: return false
        return PinKdf.verifyWithCandidates(pin, saltBytes, hashBytes, iter)
    }

    fun clear(ctx: Context) {
        // Wipes every key in this file, including the biometric flag and failure counter, so isSet
        // becomes false.
        prefs(ctx).edit().clear().apply()
    }

}
