/*
 * Sends requests to a configurable server and unwraps the replies. loadBase and setBase read and
 * write the server address in shared preferences and force it to https. build turns a method, path
 * and optional JSON body into an OkHttp request carrying Session.token as a Bearer header. execute
 * runs the request on the IO dispatcher, turns network failures, non-2xx statuses and replies
 * whose ok flag is not true into ApiException, and returns only the data object. imgUrl and
 * fileUrl turn stored keys into loadable URLs.
 */
package com.dalvanix.wanxiang.data.social

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.URI
import java.net.UnknownHostException
import java.util.UUID
import java.util.concurrent.TimeUnit

/** HTTP 层：Bearer 鉴权、统一解包 {ok,data}/{ok,error}。 */
object Api {
    const val DEFAULT_BASE = "https://api.chat.example" // 默认服务器；可在「服务器地址」里换成你自己的域名
    private const val KEY_BASE = "api_base"

    /**
     * Volatile so that a base changed by setBase on one thread is seen by requests built on
     * another; build and upload read it for each request.
     */
    @Volatile
    var base: String = DEFAULT_BASE

    /**
     * Stays null until loadBase or setBase runs; until then an UNAUTHORIZED reply does not clear
     * Session.
     */
    @Volatile
    private var appCtx: Context? = null

    /** 从本机存储读取上次保存的服务器地址。 */
    fun loadBase(ctx: Context) {
        appCtx = ctx.applicationContext
        val saved = ctx.getSharedPreferences("wanxiang_social", Context.MODE_PRIVATE)
            .getString(KEY_BASE, null)
        if (!saved.isNullOrBlank()) {
            var b = saved.trimEnd('/')
            // 若存成 http 自动升级为 https
            if (b.startsWith("http://", ignoreCase = true)) b = "https://" + b.substring("http://".length)
            base = b
        }
    }

    /** 切换服务器地址并即时生效（空则回落默认服务器）。 */
    fun setBase(ctx: Context, url: String) {
        appCtx = ctx.applicationContext
        var u = url.trim().trimEnd('/')
        // 统一改用 HTTPS
        if (u.startsWith("http://", ignoreCase = true)) u = "https://" + u.substring("http://".length)
        else if (u.isNotBlank() && !u.startsWith("https://", ignoreCase = true)) u = "https://$u"
        base = u.ifBlank { DEFAULT_BASE }
        // A blank input stores an empty string, not the default, so a later loadBase ignores it
        // and base stays DEFAULT_BASE.
        ctx.getSharedPreferences("wanxiang_social", Context.MODE_PRIVATE)
            .edit().putString(KEY_BASE, if (u.isBlank()) "" else base).apply()
    }

    @OptIn(ExperimentalSerializationApi::class)
    private val json = Json { ignoreUnknownKeys = true; explicitNulls = false }

    private val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(60, TimeUnit.SECONDS)
        .retryOnConnectionFailure(true)     // 连接失败时自动重试
        .build()

    private fun build(method: String, path: String, body: JsonObject?): Request {
        // path is expected to start with "/" because it is joined directly to base.
        val b = Request.Builder().url("$base$path")
        if (Session.token.isNotEmpty()) b.addHeader("Authorization", "Bearer ${Session.token}")
        val text = body?.toString()
        // DELETE sends a JSON body only when one is given, but POST and PATCH send "{}" when body
        // is null, as with patch(path, null).
        when (method) {
            "GET" -> b.get()
            "DELETE" -> if (body == null) b.delete() else b.delete(text!!.toRequestBody("application/json".toMediaType()))
            else -> b.method(method, (text ?: "{}").toRequestBody("application/json".toMediaType()))
        }
        return b.build()
    }

    /** 把 HTTP/业务错误换成给用户看的提示。 */
    private fun friendly(msg: String, httpCode: Int, apiCode: String = ""): String = when {
        apiCode == "UNAUTHORIZED" -> "登录已过期，请重新登录"
        httpCode == 429 -> msg // 限流时保留服务端原话
        httpCode >= 500 -> "服务器开小差了，稍后再试"
        else -> msg
    }

    private suspend fun execute(req: Request): JsonObject {
        // The catch order matters because UnknownHostException and SocketTimeoutException are both
        // IOExceptions and must be caught before the general branch.
        val raw = try {
            withContext(Dispatchers.IO) {
                client.newCall(req).execute().use { resp ->
                    val txt = resp.body?.string().orEmpty()
                    if (resp.code !in 200..299) {
                        // Error bodies need not be JSON. A 502 with an HTML page yields code
                        // "HTTP_502" and the generic status text.
                        val obj = runCatching { json.parseToJsonElement(txt).jsonObject }.getOrNull()
                        val code = obj?.get("code")?.jsonPrimitive?.content ?: "HTTP_${resp.code}"
                        val msg = obj?.get("error")?.jsonPrimitive?.content ?: "服务返回 ${resp.code}"
                        if (code == "UNAUTHORIZED") appCtx?.let { Session.clear(it) } // 登录失效则清除会话
                        // ApiException is not an IOException, so it passes through the catch
                        // blocks below unchanged.
                        throw ApiException(code, friendly(msg, resp.code, code)) // 5xx/业务码兜底改人话口径
                    }
                    txt
                }
            }
        } catch (e: UnknownHostException) {
            // 域名解析不到 → 提示去改服务器地址
            throw ApiException("DNS", "服务器地址解析失败。可换 Wi-Fi、用海外网络，或在「我的 → 服务器地址」改成自己的域名")
        } catch (e: SocketTimeoutException) {
            throw ApiException("TIMEOUT", "连接服务器超时，网络可能不稳定")
        } catch (e: IOException) {
            // 其余网络错（飞行模式/无网/路由不通）→ 落到人话
            throw ApiException("NETWORK", "网络连不上，检查一下网络")
        }
        val obj = try {
            // A 2xx body that is not a JSON object, such as empty text, becomes PARSE.
            json.parseToJsonElement(raw).jsonObject
        } catch (e: Exception) {
            throw ApiException("PARSE", "服务器返回的数据看不懂")
        }
        // 兼容服务端用字符串 "true"/"false" 回 ok 的情况（此时 jsonPrimitive.boolean 会抛异常）
        val ok = runCatching { obj["ok"]?.jsonPrimitive?.boolean ?: false }.getOrElse {
            runCatching { obj["ok"]?.jsonPrimitive?.content?.equals("true", true) ?: false }.getOrDefault(false)
        }
        if (!ok) {
            throw ApiException(obj["code"]?.jsonPrimitive?.content ?: "ERR", obj["error"]?.jsonPrimitive?.content ?: "操作失败")
        }
        // A missing data field, or one that is not an object (an array or null), returns an empty
        // object instead of failing.
        return obj["data"] as? JsonObject ?: JsonObject(emptyMap())
    }

    suspend fun get(path: String) = execute(build("GET", path, null))
    suspend fun post(path: String, body: JsonObject = JsonObject(emptyMap())) = execute(build("POST", path, body))
    suspend fun patch(path: String, body: JsonObject?) = execute(build("PATCH", path, body))
    suspend fun delete(path: String, body: JsonObject? = null) = execute(build("DELETE", path, body))

    /** 上传文件，返回服务端的 data */
    suspend fun upload(bytes: ByteArray, mime: String, kind: String = "image", filename: String = "file"): JsonObject {
        val boundary = UUID.randomUUID().toString()
        val part = MultipartBody.Part.createFormData("file", filename, bytes.toRequestBody(mime.toMediaType()))
        val body = MultipartBody.Builder(boundary).setType(MultipartBody.FORM).addPart(part).build()
        // kind is placed in the query string as given, without encoding.
        val req = Request.Builder().url("$base/api/upload?kind=$kind")
            .addHeader("Authorization", "Bearer ${Session.token}").post(body).build()
        return execute(req)
    }

    // 限定 key 字符集，不合法或含 ".." 则返回空
    private fun safeKey(key: String): String {
        // The key must be 1 to 512 characters from letters, digits, dot, underscore, slash and
        // hyphen. "a/../b" passes the pattern but fails the ".." check. A rejected key leaves the
        // URL ending at "/img/" or "/file/".
        if (!Regex("[A-Za-z0-9._/-]{1,512}").matches(key) || key.contains("..")) return ""
        return key
    }

    /** 从 key 取可加载地址。http* 一律当外链对待并校验协议/主机；
     *  只有走本服的相对 key 才拼上 base。 */
    fun imgUrl(key: String): String {
        // Any key that begins with "http" is treated as a link, including "httpdoc.png", which
        // then fails isAllowedRemote and gives "".
        if (key.startsWith("http", true)) return if (isAllowedRemote(key)) key else ""
        return "$base/img/${safeKey(key)}"
    }

    fun fileUrl(key: String): String {
        if (key.startsWith("http", true)) return if (isAllowedRemote(key)) key else ""
        return "$base/file/${safeKey(key)}"
    }

    /** 可接受的外部地址：https，或明文 http 但仅限本机（调试）。 */
    private fun isAllowedRemote(url: String): Boolean {
        val u = url.trim()
        if (u.startsWith("https://", true)) return true
        if (u.startsWith("http://", true)) {
            // If the URI fails to parse or has no host, the host is "". The match is exact, so
            // "LOCALHOST" is not accepted.
            val host = runCatching { URI(u).host }.getOrNull() ?: ""
            return host in listOf("localhost", "127.0.0.1", "10.0.2.2")
        }
        return false
    }
}
