package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.Executors

/**
 * Stands in for the Radio Browser station directory that `core.RadioApi` calls at its fixed
 * address (https://de1.api.radio-browser.info): `GET /json/stations/search` with `name`,
 * `language`, `hidebroken`, `order=clickcount`, `reverse` and `limit`, answered from the stations
 * in `stubs/data/radio-stations.json`. The host name is fixed in the app, so the JVM that runs it
 * maps [HOST] to a loopback address of its own (`-Djdk.net.hosts.file=stubs/hosts`: 127.0.0.2, so
 * it shares port 443 with no other stand-in) and trusts the [LocalTls] certificate, whose names
 * must include [HOST] (`-Dstubs.tls.names=de1.api.radio-browser.info`); the server binds the
 * address the name resolves to, on 443 unless `stubs.radio.port` says otherwise.
 * Start: `java -cp <test classpath> stubs.RadioDirectoryKt [port]`, or [start]/[stop] from tests.
 */
class RadioDirectory(
    private val port: Int = System.getProperty("stubs.radio.port")?.toIntOrNull() ?: 443,
    private val data: File = File("stubs/data/radio-stations.json"),
) {
    private val server = HttpsServer.create(InetSocketAddress(InetAddress.getByName(HOST), port), 0)
    private val stations: List<JsonObject> by lazy { Json.parseToJsonElement(data.readText()).jsonArray.map { it.jsonObject } }

    fun start(): RadioDirectory {
        server.httpsConfigurator = HttpsConfigurator(LocalTls.serverContext())
        server.executor = Executors.newFixedThreadPool(2) { r -> Thread(r, "radio-stub").apply { isDaemon = true } }
        server.createContext("/") { ex -> handle(ex) }
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    private fun handle(ex: HttpExchange) = ex.use {
        if (ex.requestMethod != "GET" || ex.requestURI.path.trimEnd('/') != "/json/stations/search") {
            send(ex, 404, "[]")
            return
        }
        val q = (ex.requestURI.rawQuery ?: "").split('&').filter { '=' in it }
            .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        send(ex, 200, JsonArray(search(q)).toString())
    }

    /** The directory's filtering, ordering and limit, as the real service applies them. */
    fun search(q: Map<String, String>): List<JsonObject> {
        fun s(o: JsonObject, k: String) = o[k]?.jsonPrimitive?.content.orEmpty()
        fun n(o: JsonObject, k: String) = o[k]?.jsonPrimitive?.intOrNull ?: 0
        var hits = stations.asSequence()
        q["name"]?.takeIf { it.isNotBlank() }?.let { name -> hits = hits.filter { s(it, "name").contains(name, true) } }
        q["language"]?.takeIf { it.isNotBlank() }?.let { lang ->
            hits = hits.filter { o -> s(o, "language").split(',').any { it.trim().contains(lang, true) } }
        }
        if (q["hidebroken"] == "true") hits = hits.filter { n(it, "lastcheckok") == 1 }
        var list = hits.toList()
        if (q["order"] == "clickcount") list = list.sortedBy { n(it, "clickcount") }
        if (q["reverse"] == "true") list = list.reversed()
        return list.take(q["limit"]?.toIntOrNull() ?: 100000)
    }

    private fun send(ex: HttpExchange, code: Int, body: String) = respond(ex, code, "application/json; charset=utf-8", body.toByteArray())

    companion object {
        const val HOST = "de1.api.radio-browser.info"
    }
}

fun main(args: Array<String>) {
    val port = args.firstOrNull()?.toIntOrNull() ?: System.getProperty("stubs.radio.port")?.toIntOrNull() ?: 443
    RadioDirectory(port).start()
    LocalTls.trustLocal()
    println("radio directory stand-in: https://${RadioDirectory.HOST}:$port (map the name to 127.0.0.2; trust store: ${LocalTls.trustFile})")
    Thread.currentThread().join()
}
