package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.Executors

/**
 * Stands in for the podcast feeds and OPDS catalogues a user adds by address (plain http to this
 * machine, which the app allows for local hosts): `GET /podcasts/<name>.xml` (RSS 2.0 or Atom),
 * `GET /opds/<name>.xml` (OPDS catalogue pages; `/opds` is the root) and `GET /books/<name>.txt[/<title>.txt]`
 * (the catalogue's downloadable books), served from `stubs/data/`, with `{base}` in a file replaced
 * by this server's own address so its links point back here.
 * Start: `java -cp <test classpath> stubs.FeedServerKt [port]`, or [start]/[stop] from tests.
 */
class FeedServer(private val port: Int = 0, private val root: File = File("stubs/data")) {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    val base: String get() = "http://127.0.0.1:${server.address.port}"

    fun start(): FeedServer {
        server.executor = Executors.newFixedThreadPool(2) { r -> Thread(r, "feed-stub").apply { isDaemon = true } }
        server.createContext("/") { ex -> handle(ex) }
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    private fun handle(ex: HttpExchange) = ex.use {
        val path = ex.requestURI.path.trimEnd('/').ifEmpty { "/" }
        val (rel, type) = when {
            path == "/opds" -> "opds/root.xml" to "application/atom+xml;profile=opds-catalog"
            path.startsWith("/opds/") -> path.drop(1) to "application/atom+xml;profile=opds-catalog"
            path.startsWith("/podcasts/") -> path.drop(1) to "application/rss+xml"
            // /books/<file>.txt[/<title>.txt]: the optional last segment only names the download.
            path.startsWith("/books/") -> "books/" + path.removePrefix("/books/").substringBefore('/') to "text/plain; charset=utf-8"
            else -> "" to ""
        }
        val file = File(root, rel)
        if (ex.requestMethod != "GET" || rel.isEmpty() || ".." in rel || !file.isFile) {
            ex.sendResponseHeaders(404, -1)
            return
        }
        val bytes = if (rel.endsWith(".xml")) file.readText().replace("{base}", base).toByteArray() else file.readBytes()
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(200, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }
}

fun main(args: Array<String>) {
    val s = FeedServer(args.firstOrNull()?.toIntOrNull() ?: System.getProperty("stubs.feeds.port")?.toIntOrNull() ?: 8089).start()
    println("feed stand-in: podcasts ${s.base}/podcasts/tech.xml, OPDS ${s.base}/opds")
    Thread.currentThread().join()
}
