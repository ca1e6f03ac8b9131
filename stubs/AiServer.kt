package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import java.net.InetSocketAddress
import java.util.concurrent.Executors

/**
 * Stands in for the OpenAI-compatible endpoint a YAI bot points at (AI chat → 机器人 → Base, e.g.
 * `http://127.0.0.1:<port>/v1`; the app allows plain http to 127.0.0.1): `POST <base>/chat/completions`.
 * With `"stream": true` it answers `text/event-stream`, one `data: {"choices":[{"delta":{"content":…}}]}`
 * line per piece and then `data: [DONE]`; otherwise one `chat.completion` JSON. The reply is made from the
 * request: it quotes the last user message and counts the messages and the system prompt it was sent.
 * When [key] is set, requests without `Authorization: Bearer <key>` get 401.
 * Start: `java -cp <test classpath> stubs.AiServerKt [port] [key]`, or [start]/[stop] from tests.
 */
class AiServer(private val key: String = "", private val port: Int = 0) {
    private val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    /** The Base to type into a bot. */
    val base: String get() = "http://127.0.0.1:${server.address.port}/v1"

    fun start(): AiServer {
        server.executor = Executors.newFixedThreadPool(2) { r -> Thread(r, "ai-stub").apply { isDaemon = true } }
        server.createContext("/") { ex -> runCatching { handle(ex) }.onFailure { send(ex, 500, "application/json", err(it.toString())) } }
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    /** The reply text for a request's messages. */
    fun reply(messages: JsonArray): String {
        val all = messages.map { it.jsonObject }
        fun JsonObject.str(k: String) = this[k]?.jsonPrimitive?.contentOrNull.orEmpty()
        val last = all.lastOrNull { it.str("role") == "user" }?.str("content").orEmpty()
        val system = all.count { it.str("role") == "system" }
        return "你说的是「$last」，共 ${last.length} 个字；上下文 ${all.size} 条" + if (system > 0) "，带系统提示。" else "。"
    }

    private fun handle(ex: HttpExchange) {
        if (ex.requestMethod != "POST" || !ex.requestURI.path.endsWith("/chat/completions"))
            return send(ex, 404, "application/json", err("no route ${ex.requestMethod} ${ex.requestURI.path}"))
        if (key.isNotEmpty() && ex.requestHeaders.getFirst("Authorization") != "Bearer $key")
            return send(ex, 401, "application/json", err("invalid api key"))
        val req = Json.parseToJsonElement(ex.requestBody.readBytes().decodeToString()).jsonObject
        val messages = req["messages"] as? JsonArray ?: return send(ex, 400, "application/json", err("messages required"))
        val text = reply(messages)
        val model = req["model"]?.jsonPrimitive?.contentOrNull.orEmpty()
        if (req["stream"]?.jsonPrimitive?.booleanOrNull != true) {
            val body = buildJsonObject {
                put("object", "chat.completion"); put("model", model)
                putJsonArray("choices") { add(buildJsonObject { put("index", 0); putJsonObject("message") { put("role", "assistant"); put("content", text) } }) }
            }
            return send(ex, 200, "application/json", body.toString())
        }
        ex.responseHeaders.add("Content-Type", "text/event-stream; charset=utf-8")
        ex.sendResponseHeaders(200, 0)
        ex.responseBody.use { out ->
            text.chunked(4).forEach { piece ->
                val chunk = buildJsonObject {
                    put("object", "chat.completion.chunk"); put("model", model)
                    putJsonArray("choices") { add(buildJsonObject { put("index", 0); putJsonObject("delta") { put("content", piece) } }) }
                }
                out.write("data: $chunk\n\n".toByteArray()); out.flush()
            }
            out.write("data: [DONE]\n\n".toByteArray())
        }
    }

    private fun err(msg: String) = buildJsonObject { putJsonObject("error") { put("message", msg) } }.toString()

    private fun send(ex: HttpExchange, status: Int, type: String, body: String) = respond(ex, status, "$type; charset=utf-8", body.toByteArray())
}

fun main(args: Array<String>) {
    val s = AiServer(args.getOrElse(1) { "" }, args.getOrNull(0)?.toInt() ?: 0).start()
    println("AI stand-in at ${s.base}")
}
