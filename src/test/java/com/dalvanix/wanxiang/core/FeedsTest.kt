/*
 * Serves an OPDS catalogue and a podcast RSS feed from a JDK HttpServer on the loopback address,
 * then parses them with OpdsApi and PodcastApi. Each test instance gets its own server, started
 * during field initialisation and stopped after the test. The system chooses a free port, and base
 * carries that port into every expected URL.
 */
package com.dalvanix.wanxiang.core

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** OPDS and podcast feeds fetched over plain http from this machine (allowed for local hosts). */
@RunWith(RobolectricTestRunner::class)
class FeedsTest {
    /**
     * Port 0 lets the system pick a free port, and a backlog of 0 uses the default.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/opds/root.xml") { ex ->
            val body = """<?xml version="1.0"?><feed xmlns="http://www.w3.org/2005/Atom"><title>小书库</title>
                <link rel="next" href="page2.xml"/>
                <entry><title>西游记</title><id>urn:1</id><author><name>吴承恩</name></author>
                  <link rel="http://opds-spec.org/acquisition" type="application/epub+zip" href="/books/xiyou.epub"/>
                  <link rel="http://opds-spec.org/image" href="covers/1.jpg"/></entry>
                <entry><title>诗词</title><link rel="subsection" type="application/atom+xml" href="poems.xml"/></entry>
                <entry><title>无链接</title></entry></feed>""".toByteArray()
            // The declared length must be the byte count, not the string length, since the Chinese
            // text takes several bytes per character.
            ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.use { it.write(body) }
        }
        createContext("/feed") { ex ->
            val body = """<?xml version="1.0"?><rss xmlns:itunes="http://www.itunes.com/dtds/podcast-1.0.dtd"><channel><title>夜读</title>
                <item><title>第一期</title><enclosure url="https://cdn.example.com/1.mp3" type="audio/mpeg"/>
                  <pubDate>Mon, 14 Jul 2025 08:00:00 GMT</pubDate><duration>4800</duration></item>
                <item><title>没有音频</title></item></channel></rss>""".toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.use { it.write(body) }
        }
        start()
    }
    private val base = "http://127.0.0.1:${server.address.port}"

    @After fun stop() = server.stop(0)

    @Test fun opdsFeed() = runBlocking {
        val feed = OpdsApi.load("$base/opds/root.xml").getOrThrow()
        assertEquals("小书库", feed.title)
        // Relative hrefs resolve against the feed's own URL, so page2.xml lands under /opds/,
        // while the rooted /books/ path resolves against the host.
        assertEquals("$base/opds/page2.xml", feed.next)
        // The entry with no links is dropped, leaving two of the three.
        assertEquals(2, feed.entries.size)
        val book = feed.entries[0]
        assertEquals("吴承恩", book.author)
        assertEquals("$base/books/xiyou.epub", book.bookUrl)
        assertEquals("$base/opds/covers/1.jpg", book.coverUrl)
        // The file name is the last path segment of the book URL.
        assertEquals("xiyou.epub", OpdsApi.fileNameOf(book))
        assertEquals("$base/opds/poems.xml", feed.entries[1].navUrl)
        assertNull(feed.entries[1].bookUrl)
        // Plain http to a public host is refused before any request.
        assertTrue(OpdsApi.load("http://example.com/opds").isFailure)
    }

    @Test fun podcastFeed() = runBlocking {
        val (show, eps) = PodcastApi.load("$base/feed").getOrThrow()
        assertEquals("夜读", show)
        // The item without an enclosure is dropped, so only one episode remains.
        val ep = eps.single()
        assertEquals("第一期", ep.title)
        assertEquals("https://cdn.example.com/1.mp3", ep.url)
        // The pubDate loses its weekday and time of day.
        assertEquals("14 Jul 2025", ep.date)
        // The duration is read as 4800 seconds, which is 80 minutes and is shown as 1 hour 20
        // minutes.
        assertEquals("1 小时 20 分", ep.duration)
        assertEquals("夜读", ep.show)
    }
}
