package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.util.concurrent.Executors
import javax.imageio.ImageIO

/**
 * Stands in for an online wallpaper source (外观 → 壁纸 → 在线 → source address, kept in prefs
 * `wx_online_wall`/`source_url`; the app takes plain http from 127.0.0.1): `GET /walls.json` answers the
 * `[{name,url}]` list of the pictures it holds, each url pointing back at it, and `GET /img/<n>.png`
 * serves picture n (a plain colour field made on first request). [walls] is the (name, colour) list.
 * Start: `java -cp <test classpath> stubs.WallpaperServerKt [port]`, or [start]/[stop] from tests.
 */
class WallpaperServer(
    val walls: List<Pair<String, Color>> = listOf("晨雾" to Color(0x9F, 0xB8, 0xC8), "松林" to Color(0x2E, 0x5E, 0x4E), "暮色" to Color(0xB0, 0x6A, 0x4A)),
    private val port: Int = 0,
) {
    private val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    private val images = mutableMapOf<Int, ByteArray>()

    val base: String get() = "http://127.0.0.1:${server.address.port}"

    /** The list address to type into the app. */
    val listUrl: String get() = "$base/walls.json"

    fun start(): WallpaperServer {
        server.executor = Executors.newFixedThreadPool(2) { r -> Thread(r, "wall-stub").apply { isDaemon = true } }
        server.createContext("/") { ex -> runCatching { handle(ex) }.onFailure { send(ex, 500, "text/plain", it.toString().toByteArray()) } }
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path
        when {
            ex.requestMethod == "GET" && path == "/walls.json" -> {
                val list = buildJsonArray { walls.forEachIndexed { i, w -> add(buildJsonObject { put("name", w.first); put("url", "$base/img/$i.png") }) } }
                send(ex, 200, "application/json", list.toString().toByteArray())
            }
            ex.requestMethod == "GET" && path.startsWith("/img/") && path.endsWith(".png") -> {
                val n = path.removePrefix("/img/").removeSuffix(".png").toIntOrNull()
                val wall = n?.let { walls.getOrNull(it) } ?: return send(ex, 404, "text/plain", "no picture $path".toByteArray())
                send(ex, 200, "image/png", synchronized(images) { images.getOrPut(n) { png(wall.second) } })
            }
            else -> send(ex, 404, "text/plain", "no route ${ex.requestMethod} $path".toByteArray())
        }
    }

    private fun png(c: Color): ByteArray {
        val img = BufferedImage(90, 160, BufferedImage.TYPE_INT_RGB)
        img.createGraphics().apply { color = c; fillRect(0, 0, 90, 160); dispose() }
        return ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()
    }

    private fun send(ex: HttpExchange, status: Int, type: String, body: ByteArray) = respond(ex, status, type, body)
}

fun main(args: Array<String>) {
    val s = WallpaperServer(port = args.getOrNull(0)?.toInt() ?: 0).start()
    println("wallpaper stand-in at ${s.listUrl}")
}
