/*
 * Performs HTTP GET requests on the IO dispatcher and wraps each outcome in a Result rather than
 * throwing. `get` returns the body as text, cut off at MAX_TEXT_BYTES characters, and `getBytes`
 * returns the whole raw body. A non-2xx status is turned into an Err by statusErr and a thrown
 * exception by networkErr, and `message` turns any failure into a user-facing string.
 * `isLocalPlainHttpHost` separately tells whether a host is loopback or a private-range IPv4
 * address.
 */
package com.dalvanix.wanxiang.core

import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import java.net.UnknownHostException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// 最简 HttpURLConnection + 协程
// 失败返回 Result.failure(Err)
object Http {
    /**
     * Sent as User-Agent by both request methods; caller headers are applied afterwards, so a
     * "User-Agent" entry in headers replaces it.
     */
    const val UA = "WanXiang/4.8.0 (Android)"

    suspend fun get(url: String, timeoutMs: Int = 12000, headers: Map<String, String> = emptyMap()): Result<String> =
        withContext(Dispatchers.IO) {
            var conn: HttpURLConnection? = null
            try {
                conn = (URL(url).openConnection() as HttpURLConnection).apply {
                    connectTimeout = timeoutMs
                    readTimeout = timeoutMs
                    requestMethod = "GET"
                    setRequestProperty("User-Agent", UA)
                    setRequestProperty("Accept", "application/json,text/plain,*/*")
                    for ((k, v) in headers) setRequestProperty(k, v)
                }
                // Reading responseCode is what actually connects and sends the request, so
                // connection failures surface here and land in the catch block.
                val code = conn.responseCode
                // For a non-2xx status the body is never read; the connection is closed and the
                // status is mapped by statusErr.
                if (code !in 200..299) return@withContext Result.failure(statusErr(code).also { runCatching { conn.disconnect() } })
                val text = conn.inputStream.bufferedReader().use { r ->
                    val sb = StringBuilder()
                    val buf = CharArray(4096)
                    // The limit is counted in characters, not bytes: with 4,194,300 chars already
                    // held and n = 4096, only 4 more are appended, the loop ends and the rest of
                    // the body is dropped.
                    while (sb.length < MAX_TEXT_BYTES) {
                        val n = r.read(buf)
                        // read returns -1 at end of stream; 0 is treated the same way, ending the
                        // read.
                        if (n <= 0) break
                        sb.appendRange(buf, 0, minOf(n, MAX_TEXT_BYTES - sb.length))
                    }
                    sb.toString()
                }
                runCatching { conn.disconnect() }
                Result.success(text)
            } catch (e: Throwable) {
                conn?.runCatching { disconnect() }
                // Any exception, including a malformed URL from the URL constructor, is classified
                // by networkErr.
                Result.failure(networkErr(e))
            }
        }

    // 拉取原始字节（跟随重定向）
    suspend fun getBytes(url: String, timeoutMs: Int = 20000, headers: Map<String, String> = emptyMap()): Result<ByteArray> =
        withContext(Dispatchers.IO) {
            var conn: HttpURLConnection? = null
            try {
                conn = (URL(url).openConnection() as HttpURLConnection).apply {
                    connectTimeout = timeoutMs
                    readTimeout = timeoutMs
                    requestMethod = "GET"
                    instanceFollowRedirects = true
                    setRequestProperty("User-Agent", UA)
                    for ((k, v) in headers) setRequestProperty(k, v)
                }
                val code = conn.responseCode
                if (code !in 200..299) return@withContext Result.failure(statusErr(code).also { runCatching { conn.disconnect() } })
                // Reads the entire body into memory with no size cap, unlike get.
                val bytes = conn.inputStream.use { it.readBytes() }
                runCatching { conn.disconnect() }
                Result.success(bytes)
            } catch (e: Throwable) {
                conn?.runCatching { disconnect() }
                Result.failure(networkErr(e))
            }
        }

    /**
     * Every failure these requests return is one of these subclasses, and each one's message is
     * text meant for the user.
     */
    sealed class Err(message: String) : Exception(message) {
        class Timeout : Err("请求超时，网络有点慢")
        class NoNetwork : Err("现在没有网络，检查一下 Wi-Fi 或流量")
        class HttpStatus(val code: Int) : Err("服务返回 $code，稍后再试")
        class Client(val code: Int) : Err("请求无效（$code），请检查输入或稍后再试")
        class Server(val code: Int) : Err("服务暂时不可用（$code），请稍后再试")
        class Parse(msg: String) : Err("数据格式不对：$msg")
        class Other(msg: String) : Err(msg)
    }

    private fun networkErr(e: Throwable): Err = when (e) {
        is SocketTimeoutException -> Err.Timeout()
        is UnknownHostException, is ConnectException -> Err.NoNetwork()
        else -> Err.Other(e.message ?: "网络错误")
    }

    /**
     * For example, 404 gives Client, 503 gives Server, and a redirect such as 302 falls to
     * HttpStatus.
     */
    private fun statusErr(code: Int): Err = when (code) {
        in 400..499 -> Err.Client(code)
        in 500..599 -> Err.Server(code)
        else -> Err.HttpStatus(code)
    }

    /**
     * Gives the same fallback text for an Err with a null message and for another throwable whose
     * message is null or blank; only null input gives the separate unknown-error text.
     */
    fun message(t: Throwable?): String = when (t) {
        is Err -> t.message ?: "网络错误"
        null -> "未知错误"
        else -> t.message?.takeIf { it.isNotBlank() } ?: "网络错误"
    }

    private const val MAX_TEXT_BYTES = 4 * 1024 * 1024

    // 判断是否为本地回环 / 局域网地址
    fun isLocalPlainHttpHost(rawHost: String): Boolean {
        // Strips brackets so an IPv6 literal such as "[::1]" compares equal to "::1".
        val host = rawHost.lowercase().trim().removePrefix("[").removeSuffix("]")
        if (host == "localhost" || host.endsWith(".localhost") || host == "::1" || host == "0:0:0:0:0:0:0:1") return true
        // Returns false unless the host is exactly four dot-separated integers in 0..255, so
        // "10.0.0" or any domain name other than the localhost forms is rejected.
        val octets = host.split(".").takeIf { it.size == 4 }?.map { it.toIntOrNull() ?: return false }
            ?.takeIf { values -> values.all { it in 0..255 } } ?: return false
        return octets[0] == 127 || octets[0] == 10 || (octets[0] == 192 && octets[1] == 168) ||
            (octets[0] == 172 && octets[1] in 16..31) || (octets[0] == 169 && octets[1] == 254)
    }
}
