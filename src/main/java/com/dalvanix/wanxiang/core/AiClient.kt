/*
 * Sends chat requests to an OpenAI-style chat/completions endpoint and turns the reply into Delta
 * pieces of answer text and reasoning text. normalizeBase and endpoint build the URL, buildBody
 * builds the JSON request, and stream posts it. stream then reads either SSE "data:" lines through
 * parseChunk or, when the response is not an event stream, one whole JSON body capped by
 * readLimited. complete wraps stream, gathers every delta into two buffers and picks the final
 * reply. The only state shared with callers is the optional AtomicBoolean passed to stream, which
 * can be cleared to stop reading between lines.
 */
package com.dalvanix.wanxiang.core

import com.dalvanix.wanxiang.data.ChatMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.Reader
import java.net.HttpURLConnection
import java.net.URI
import java.net.URL
import java.util.concurrent.atomic.AtomicBoolean

/**
 * OpenAI 兼容接口的流式客户端。
 *
 * 支持任何 /chat/completions 端点。
 * 流式逐行读取 SSE；不支持流式时自动回退为一次性读取。
 */
object AiClient {

    /**
     * One parsed chunk; parseChunk turns missing values into empty strings, so neither field is
     * null.
     */
    data class Delta(val content: String, val reasoning: String)

    /**
     * Both readers count this limit in characters rather than encoded bytes, so the cap is
     * 8,388,608 chars.
     */
    private const val MAX_RESPONSE_BYTES = 8 * 1024 * 1024

    /** 解析一段流式 JSON 数据块；解析失败返回 null。 */
    fun parseChunk(json: String): Delta? {
        // Any JSON error on a malformed payload becomes null, and stream then skips that line.
        return runCatching {
            val o = JSONObject(json)
            val choices = o.optJSONArray("choices")
            val first = choices?.optJSONObject(0)
            val delta = first?.optJSONObject("delta")
            // org.json's optString returns "" rather than null for a missing key, so each content
            // fallback is reached only when the object before it (delta or first) is null; empty
            // reasoning values are turned into null so the next key is tried.
            val reasoning = delta?.optString("reasoning_content")?.takeIf { it.isNotEmpty() }
                ?: delta?.optString("reasoning")?.takeIf { it.isNotEmpty() }
                ?: o.optString("reasoning_content")
            // If delta exists but has no "content", this yields "" and the fallbacks are not
            // tried; for example, {"choices":[{"text":"hi"}]} with no delta yields "hi".
            val content = delta?.optString("content")
                ?: first?.optString("text")
                ?: o.optString("response")

            Delta(
                content = content.orEmpty(),
                reasoning = reasoning.orEmpty()
            )
        }.getOrNull()
    }

    /**
     * Reads in 4096-char blocks until end of stream or the limit, and truncates silently; with
     * limit 10000 it keeps 4096, 4096 and then 1808 chars, so an oversized JSON body later fails
     * to parse.
     */
    fun Reader.readLimited(limit: Int): String {
        val out = StringBuilder()
        val buffer = CharArray(4096)
        while (true) {
            val read = read(buffer)
            if (read <= 0) break
            val allowed = limit - out.length
            if (allowed <= 0) break
            out.append(buffer, 0, minOf(read, allowed))
        }
        return out.toString()
    }

    fun buildBody(
        model: String,
        messages: List<ChatMessage>,
        stream: Boolean
    ): String {
        val arr = JSONArray()
        messages.forEach {
            arr.put(
                JSONObject()
                    .put("role", it.role)
                    .put("content", it.content)
            )
        }

        // A blank model name is replaced by "gpt-4o-mini"; stream always passes stream=true.
        return JSONObject()
            .put("model", model.ifBlank { "gpt-4o-mini" })
            .put("messages", arr)
            .put("stream", stream)
            .toString()
    }

    /** 用户可填写接口根地址或完整 chat/completions 地址，统一归一到 chat/completions。 */
    fun endpoint(base: String): String {
        val normalized = normalizeBase(base)
        return if (normalized.isEmpty()) "" else "$normalized/chat/completions"
    }

    /** 去掉末尾的 / 以及误填的 chat/completions 或 responses 后缀。 */
    fun normalizeBase(raw: String): String {
        val trimmed = raw.trim()
        if (trimmed.isEmpty()) return ""

        val normalized = (if (trimmed.startsWith("http://", true) || trimmed.startsWith("https://", true)) {
            trimmed
        } else "https://$trimmed").trimEnd('/')

        return normalized.replace(
            Regex("/(chat/completions|responses)$", RegexOption.IGNORE_CASE),
            ""
        )
    }

    /**
     * 一次性对话：走 stream 收齐整段回复后返回；失败抛出异常。
     * 只给出思考过程、没有正文时，开了深度思考（think）就把思考内容当回复。
     */
    suspend fun complete(base: String, key: String, model: String, messages: List<ChatMessage>, think: Boolean): String {
        val content = StringBuilder()
        val reasoning = StringBuilder()
        // getOrThrow rethrows whatever failure stream captured, including the checks on the
        // address and HTTP status.
        stream(base, key, model, messages, { content.append(it.content); reasoning.append(it.reasoning) }).getOrThrow()
        // Reasoning is used only when the content is blank and think is set; otherwise a
        // reasoning-only reply ends in the error below.
        val reply = content.toString().ifBlank { if (think) reasoning.toString() else "" }
        if (reply.isBlank()) error("接口没有返回内容")
        return reply
    }

    /**
     * 流式对话。逐段回调 onDelta；全部完成或取消时返回。
     * 必须在可调用网络的协程中运行（内部已切 IO 线程）。
     */
    suspend fun stream(
        base: String,
        key: String,
        model: String,
        messages: List<ChatMessage>,
        onDelta: (Delta) -> Unit,
        active: AtomicBoolean? = null
    ): Result<Unit> = withContext(Dispatchers.IO) {
        // Held outside runCatching so the also block can disconnect it after both success and
        // failure.
        var connection: HttpURLConnection? = null
        runCatching {
            val endpoint = endpoint(base)
            require(endpoint.isNotEmpty()) { "还没填接口地址" }
            require(endpoint.startsWith("http://", true) || endpoint.startsWith("https://", true)) {
                "接口地址必须以 http(s) 开头"
            }
            // Plain http is accepted only for the three listed hosts; any other host fails the
            // require, and the failure comes back as the Result.
            if (endpoint.startsWith("http://", true)) {
                val host = runCatching { URI(endpoint).host }.getOrNull().orEmpty()
                require(host == "localhost" || host == "127.0.0.1" || host == "10.0.2.2") {
                    "公网地址请使用 https"
                }
            }

            val conn = (URL(endpoint).openConnection() as HttpURLConnection).also {
                connection = it
                it.requestMethod = "POST"
                // The read timeout applies to each blocking read, not to the whole reply.
                it.connectTimeout = 15_000
                it.readTimeout = 120_000
                it.doOutput = true
                it.setRequestProperty("Content-Type", "application/json")
                it.setRequestProperty("Accept", "text/event-stream")
                if (key.isNotBlank()) {
                    it.setRequestProperty("Authorization", "Bearer $key")
                }
            }

            conn.outputStream.use {
                it.write(buildBody(model, messages, true).toByteArray(Charsets.UTF_8))
            }

            val code = conn.responseCode
            // For a non-2xx status, the error body is read in full, but only its first 180 chars
            // go into the message.
            if (code !in 200..299) {
                val err = conn.errorStream?.let { stream ->
                    BufferedReader(InputStreamReader(stream, Charsets.UTF_8)).use { it.readText() }
                }.orEmpty()
                error("接口返回 $code：${err.take(180)}")
            }

            val contentType = conn.contentType.orEmpty()
            // 若上游未真正流式，退化为整段读取
            if (!contentType.contains("event-stream")) {
                val body = BufferedReader(InputStreamReader(conn.inputStream, Charsets.UTF_8))
                    .use { it.readLimited(MAX_RESPONSE_BYTES) }

                val text = JSONObject(body).optJSONArray("choices")
                    ?.optJSONObject(0)
                    ?.optJSONObject("message")
                    ?.optString("content")
                    .orEmpty()
                if (text.isNotBlank()) {
                    onDelta(Delta(text, ""))
                }
                return@runCatching
            }

            var bytesRead = 0
            BufferedReader(InputStreamReader(conn.inputStream, "UTF-8")).use { reader ->
                while (active?.get() != false) {
                    val raw = reader.readLine() ?: break
                    // The +1 counts the line break that readLine removes.
                    bytesRead += raw.length + 1
                    if (bytesRead > MAX_RESPONSE_BYTES) {
                        throw IllegalStateException("响应内容过大，已停止")
                    }
                    val line = raw.trim()
                    // Blank lines, SSE comments and "event:" lines are skipped.
                    if (line.isEmpty() || !line.startsWith("data:")) continue
                    val payload = line.removePrefix("data:").trim()
                    if (payload == "[DONE]") break

                    // Chunks that fail to parse are dropped rather than ending the stream.
                    val delta = parseChunk(payload) ?: continue
                    // Chunks with both fields empty, such as a delta holding only a role, are not
                    // forwarded.
                    if (delta.content.isNotEmpty() || delta.reasoning.isNotEmpty()) {
                        onDelta(delta)
                    }
                }
            }
        }.also {
            // Errors from disconnect are swallowed so they cannot replace the result.
            runCatching { connection?.disconnect() }
        }
    }
}
