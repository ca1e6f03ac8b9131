package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.double
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.io.File
import java.net.InetSocketAddress
import java.time.LocalDate
import java.time.ZoneOffset
import java.util.concurrent.Executors

/**
 * Stands in for the exchange-rate service `core.FxApi` calls at its fixed address
 * (`GET https://open.er-api.com/v6/latest/<BASE>`): the rates in `stubs/data/fx-rates.json` (1 USD =
 * value) rebased to the requested currency, in the service's reply shape; an unknown base gets its
 * "unsupported-code" error. The host name is fixed in the app, so the JVM that runs it maps [HOST] to
 * 127.0.0.1 (`-Djdk.net.hosts.file=stubs/hosts`) and trusts the [LocalTls] certificate, whose names
 * must include [HOST] (`stubs.tls.names`); the server listens on 127.0.0.1:443 unless `stubs.fx.addr` / `stubs.fx.port` say
 * otherwise (another loopback address lets it run beside the other fixed-host stand-ins on 443). Start: `java -cp <test classpath> stubs.FxServerKt [port]`, or [start]/[stop] from tests.
 */
class FxServer(
    private val port: Int = System.getProperty("stubs.fx.port")?.toIntOrNull() ?: 443,
    private val data: File = File("stubs/data/fx-rates.json"),
) {
    private val server = HttpsServer.create(InetSocketAddress(System.getProperty("stubs.fx.addr") ?: "127.0.0.1", port), 0)
    private val usd: Map<String, Double> by lazy {
        Json.parseToJsonElement(data.readText()).jsonObject["rates"]!!.jsonObject.mapValues { it.value.jsonPrimitive.double }
    }

    fun start(): FxServer {
        server.httpsConfigurator = HttpsConfigurator(LocalTls.serverContext())
        server.executor = Executors.newFixedThreadPool(2) { r -> Thread(r, "fx-stub").apply { isDaemon = true } }
        server.createContext("/") { ex -> handle(ex) }
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    private fun handle(ex: HttpExchange) = ex.use {
        val path = ex.requestURI.path.trimEnd('/')
        val base = path.removePrefix("/v6/latest/").uppercase()
        val reply = if (ex.requestMethod == "GET" && path.startsWith("/v6/latest/")) latest(base) else null
        if (reply == null) send(ex, 404, """{"result":"error","error-type":"unsupported-code"}""")
        else send(ex, 200, reply)
    }

    /** Rates for 1 [base], from the USD table: rate(code) / rate(base). */
    fun latest(base: String): String? {
        val baseRate = usd[base] ?: return null
        val day = LocalDate.now(ZoneOffset.UTC).atStartOfDay(ZoneOffset.UTC)
        return buildJsonObject {
            put("result", "success")
            put("provider", "local stand-in")
            put("time_last_update_unix", day.toEpochSecond())
            put("time_next_update_unix", day.plusDays(1).toEpochSecond())
            put("base_code", base)
            put("rates", buildJsonObject { usd.forEach { (code, r) -> put(code, JsonPrimitive(r / baseRate)) } })
        }.toString()
    }

    private fun send(ex: HttpExchange, code: Int, body: String) = respond(ex, code, "application/json; charset=utf-8", body.toByteArray())

    companion object {
        const val HOST = "open.er-api.com"
    }
}

fun main(args: Array<String>) {
    val server = FxServer(args.firstOrNull()?.toIntOrNull() ?: System.getProperty("stubs.fx.port")?.toIntOrNull() ?: 443).start()
    println("exchange-rate stand-in on 127.0.0.1 for ${FxServer.HOST}")
    Runtime.getRuntime().addShutdownHook(Thread { server.stop() })
    Thread.currentThread().join()
}
