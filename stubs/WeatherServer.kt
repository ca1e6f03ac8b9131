package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.double
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.concurrent.Executors
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.tan

/**
 * Stands in for Open-Meteo as `core.WeatherApi` calls it at its fixed addresses:
 * `GET https://geocoding-api.open-meteo.com/v1/search?name=&count=` (places looked up in
 * `stubs/data/cities.json`; no match gives a reply without "results", as the real service does) and
 * `GET https://api.open-meteo.com/v1/forecast?latitude=&longitude=&forecast_days=` with the current (surface pressure too),
 * hourly and daily fields the app asks for, computed from the coordinates and the date (a climate
 * model of latitude and season, a daily cycle, weather codes drawn from the place and day). Both host
 * names are fixed in the app, so the JVM that runs it maps [HOSTS] to 127.0.0.1
 * (`-Djdk.net.hosts.file=stubs/hosts`) and trusts the [LocalTls] certificate, whose names must include
 * them (`stubs.tls.names`); the server listens on 127.0.0.1:443 unless `stubs.weather.addr` / `stubs.weather.port` say otherwise
 * (another loopback address lets it run beside the other fixed-host stand-ins on 443).
 * Start: `java -cp <test classpath> stubs.WeatherServerKt [port]`, or [start]/[stop] from tests.
 */
class WeatherServer(
    private val port: Int = System.getProperty("stubs.weather.port")?.toIntOrNull() ?: 443,
    private val places: File = File("stubs/data/cities.json"),
) {
    private val server = HttpsServer.create(InetSocketAddress(System.getProperty("stubs.weather.addr") ?: "127.0.0.1", port), 0)
    private val cities: List<JsonObject> by lazy { Json.parseToJsonElement(places.readText()).jsonArray.map { it.jsonObject } }

    fun start(): WeatherServer {
        server.httpsConfigurator = HttpsConfigurator(LocalTls.serverContext())
        server.executor = Executors.newFixedThreadPool(2) { r -> Thread(r, "weather-stub").apply { isDaemon = true } }
        server.createContext("/") { ex -> handle(ex) }
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    private fun handle(ex: HttpExchange) = ex.use {
        val q = (ex.requestURI.rawQuery ?: "").split('&').filter { '=' in it }
            .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        when (ex.requestURI.path.trimEnd('/')) {
            "/v1/search" -> send(ex, 200, search(q["name"].orEmpty(), q["count"]?.toIntOrNull() ?: 10).toString())
            "/v1/forecast" -> {
                val lat = q["latitude"]?.toDoubleOrNull()
                val lon = q["longitude"]?.toDoubleOrNull()
                if (lat == null || lon == null || abs(lat) > 90 || abs(lon) > 180) send(ex, 400, """{"error":true,"reason":"Latitude and longitude required"}""")
                else send(ex, 200, forecast(lat, lon, (q["forecast_days"]?.toIntOrNull() ?: 7).coerceIn(1, 16), LocalDateTime.now(ZoneOffset.UTC)).toString())
            }
            else -> send(ex, 404, """{"error":true,"reason":"Not Found"}""")
        }
    }

    /** Places whose name contains [name], exact matches first. */
    fun search(name: String, count: Int): JsonObject {
        val hits = cities.filter { it["name"]!!.jsonPrimitive.content.contains(name.trim(), true) && name.isNotBlank() }
            .sortedBy { if (it["name"]!!.jsonPrimitive.content == name.trim()) 0 else 1 }.take(count)
        return buildJsonObject {
            if (hits.isNotEmpty()) put("results", JsonArray(hits.mapIndexed { i, c ->
                JsonObject(c + ("id" to JsonPrimitive(i + 1)) + ("timezone" to JsonPrimitive(zoneOf(c["longitude"]!!.jsonPrimitive.double).id)))
            }))
            put("generationtime_ms", 0.2)
        }
    }

    /** The forecast for a place, as seen at [nowUtc]; every value follows from the coordinates and the date. */
    fun forecast(lat: Double, lon: Double, days: Int, nowUtc: LocalDateTime): JsonObject {
        val zone = zoneOf(lon)
        val now = nowUtc.atOffset(ZoneOffset.UTC).withOffsetSameInstant(zone).toLocalDateTime()
        val dates = (0 until days).map { now.toLocalDate().plusDays(it.toLong()) }
        val hours = dates.flatMap { d -> (0..23).map { d.atTime(it, 0) } }
        val fmt = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm")
        fun arr(values: List<Any>) = JsonArray(values.map { if (it is Number) JsonPrimitive(it) else JsonPrimitive(it.toString()) })
        val cur = now.withMinute(0)
        return buildJsonObject {
            put("latitude", lat); put("longitude", lon)
            put("timezone", zone.id); put("utc_offset_seconds", zone.totalSeconds)
            put("current", buildJsonObject {
                put("time", fmt.format(cur))
                put("temperature_2m", round1(temp(lat, lon, cur)))
                put("relative_humidity_2m", humidity(lat, lon, cur.toLocalDate()))
                put("apparent_temperature", round1(temp(lat, lon, cur) - wind(lat, lon, cur.toLocalDate()) / 10.0))
                put("weather_code", code(lat, lon, cur.toLocalDate()))
                put("wind_speed_10m", round1(wind(lat, lon, cur.toLocalDate())))
                put("surface_pressure", pressure(lat, lon, cur.toLocalDate()))
            })
            put("hourly", buildJsonObject {
                put("time", arr(hours.map { fmt.format(it) }))
                put("temperature_2m", arr(hours.map { round1(temp(lat, lon, it)) }))
                put("weather_code", arr(hours.map { code(lat, lon, it.toLocalDate()) }))
                put("precipitation_probability", arr(hours.map { rainChance(code(lat, lon, it.toLocalDate())) }))
            })
            put("daily", buildJsonObject {
                put("time", arr(dates.map { it.toString() }))
                put("weather_code", arr(dates.map { code(lat, lon, it) }))
                put("temperature_2m_max", arr(dates.map { round1(temp(lat, lon, it.atTime(14, 0))) }))
                put("temperature_2m_min", arr(dates.map { round1(temp(lat, lon, it.atTime(5, 0))) }))
                put("precipitation_probability_max", arr(dates.map { rainChance(code(lat, lon, it)) }))
                put("uv_index_max", arr(dates.map { uv(lat, it) }))
                put("sunrise", arr(dates.map { fmt.format(it.atStartOfDay().plusMinutes(sun(lat, it, true))) }))
                put("sunset", arr(dates.map { fmt.format(it.atStartOfDay().plusMinutes(sun(lat, it, false))) }))
            })
        }
    }

    private fun zoneOf(lon: Double): ZoneOffset = ZoneOffset.ofHours((lon / 15).roundToInt().coerceIn(-12, 14))

    /** Yearly mean falls with latitude; the season swings wider away from the equator (coldest mid-January in the north). */
    private fun temp(lat: Double, lon: Double, t: LocalDateTime): Double {
        val season = -cos(2 * PI * (t.dayOfYear - 15) / 365.0) * (if (lat >= 0) 1 else -1)
        val mean = 28 - 0.55 * abs(lat) + (0.35 * abs(lat) - 2).coerceAtLeast(2.0) * season
        val dailyCycle = 5 * cos(2 * PI * (t.hour - 14) / 24.0)
        return mean + dailyCycle + (seed(lat, lon, t.toLocalDate()) % 5 - 2)
    }

    private fun seed(lat: Double, lon: Double, d: LocalDate): Int =
        abs(((lat * 1000).toInt() * 31 + (lon * 1000).toInt()) * 17 + d.toEpochDay().toInt() * 7919) % 1000

    private fun code(lat: Double, lon: Double, d: LocalDate): Int {
        val codes = listOf(0, 1, 2, 3, 3, 45, 61, 80, 95, 1)
        val c = codes[seed(lat, lon, d) % codes.size]
        return if (c in listOf(61, 80) && temp(lat, lon, d.atTime(12, 0)) < 0) 71 else c
    }

    private fun rainChance(code: Int) = when (code) { 61, 71 -> 80; 80 -> 60; 95 -> 90; 45, 3 -> 20; else -> 5 }
    private fun humidity(lat: Double, lon: Double, d: LocalDate) = 40 + seed(lat, lon, d) % 50
    private fun wind(lat: Double, lon: Double, d: LocalDate) = 3.0 + seed(lat, lon, d) % 25
    /** Surface pressure in hPa: a fair-weather high with clear codes, lower in rain and storms. */
    private fun pressure(lat: Double, lon: Double, d: LocalDate) = 1000.0 + seed(lat, lon, d) % 10 + (if (code(lat, lon, d) <= 2) 15 else 0)
    private fun round1(v: Double) = (v * 10).roundToInt() / 10.0

    /** Noon sun height drives the UV index. */
    private fun uv(lat: Double, d: LocalDate): Double {
        val decl = 23.44 * sin(2 * PI * (d.dayOfYear - 81) / 365.0)
        val elevation = 90 - abs(lat - decl)
        return round1((elevation / 90 * 12).coerceIn(0.0, 12.0))
    }

    /** Local mean solar time of sunrise or sunset, in minutes after midnight. */
    private fun sun(lat: Double, d: LocalDate, rise: Boolean): Long {
        val decl = Math.toRadians(23.44 * sin(2 * PI * (d.dayOfYear - 81) / 365.0))
        val x = (-tan(Math.toRadians(lat)) * tan(decl)).coerceIn(-1.0, 1.0)
        val halfDayMinutes = Math.toDegrees(acos(x)) * 4
        return (720 + if (rise) -halfDayMinutes else halfDayMinutes).roundToInt().toLong()
    }

    private fun send(ex: HttpExchange, code: Int, body: String) = respond(ex, code, "application/json; charset=utf-8", body.toByteArray())

    companion object {
        val HOSTS = listOf("geocoding-api.open-meteo.com", "api.open-meteo.com")
    }
}

fun main(args: Array<String>) {
    val server = WeatherServer(args.firstOrNull()?.toIntOrNull() ?: System.getProperty("stubs.weather.port")?.toIntOrNull() ?: 443).start()
    println("weather stand-in on 127.0.0.1 for ${WeatherServer.HOSTS}")
    Runtime.getRuntime().addShutdownHook(Thread { server.stop() })
    Thread.currentThread().join()
}
