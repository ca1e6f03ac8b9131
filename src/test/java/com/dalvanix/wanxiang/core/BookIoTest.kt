/*
 * Imports books from raw bytes with BookIo and reads them back. A GBK text file is decoded and
 * split into chapters at its headings, with any text before the first heading named 开篇. It is
 * stored as a file that delete removes. An EPUB is built in memory and read in spine order
 * together with its metadata. Chapter start and end are character offsets into the string that
 * loadText returns, so they are checked against that string.
 */
package com.dalvanix.wanxiang.core

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.charset.Charset
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BookIoTest {
    private val ctx: Context = ApplicationProvider.getApplicationContext()

    @Test fun importsGbkTxtWithChapters() {
        val text = "序言几句。\r\n第一章 出山\r\n山下有座庙。\r\n第二章 下山\r\n庙里有个和尚。"
        val book = BookIo.importBytes(ctx, text.toByteArray(Charset.forName("GBK")), "山.txt").getOrThrow()
        assertEquals("山", book.title)
        assertEquals("txt", book.format)
        val body = BookIo.loadText(book)
        // CRLF line ends are stored as LF, so the offsets count one character per line break.
        assertEquals(text.replace("\r\n", "\n"), body)
        assertEquals(listOf("开篇", "第一章 出山", "第二章 下山"), book.chapters.map { it.title })
        assertTrue(body.substring(book.chapters[2].start, book.chapters[2].end).endsWith("庙里有个和尚。"))
        assertEquals(body.length, book.totalChars)
        // The leading bytes are the UTF-8 byte order mark, which decode drops.
        assertEquals("歌词", BookIo.decode(byteArrayOf(0xEF.toByte(), 0xBB.toByte(), 0xBF.toByte()) + "歌词".toByteArray()))
        assertTrue(BookIo.importBytes(ctx, ByteArray(0), "空.txt").isFailure)
        // A file named .pdf that carries a PDF header is refused.
        assertTrue(BookIo.importBytes(ctx, "%PDF".toByteArray(), "a.pdf").isFailure)
        assertTrue(BookIo.delete(ctx, book))
        assertFalse(File(book.path).exists())
    }

    @Test fun importsEpubInSpineOrder() {
        // A linked map keeps insertion order, so mimetype becomes the first zip entry, as EPUB
        // containers expect.
        val files = linkedMapOf(
            "mimetype" to "application/epub+zip",
            "META-INF/container.xml" to """<?xml version="1.0"?><container version="1.0" xmlns="urn:oasis:names:tc:opendocument:xmlns:container">
                <rootfiles><rootfile full-path="OEBPS/content.opf" media-type="application/oebps-package+xml"/></rootfiles></container>""",
            "OEBPS/content.opf" to """<?xml version="1.0"?><package xmlns="http://www.idpf.org/2007/opf" version="3.0">
                <metadata xmlns:dc="http://purl.org/dc/elements/1.1/"><dc:title>小王子</dc:title><dc:creator>圣埃克苏佩里</dc:creator></metadata>
                <manifest><item id="c2" href="text/c2.xhtml" media-type="application/xhtml+xml"/>
                  <item id="c1" href="text/c1.xhtml" media-type="application/xhtml+xml"/></manifest>
                <spine><itemref idref="c1"/><itemref idref="c2"/></spine></package>""",
            "OEBPS/text/c1.xhtml" to "<html><head><title>x</title></head><body><h1>第一章</h1><p>我六岁的时候&amp;看过一幅画。</p></body></html>",
            "OEBPS/text/c2.xhtml" to "<html><body><h2>第二章</h2><p>于是我就这样<br/>孤独地生活着。</p></body></html>",
        )
        val zip = ByteArrayOutputStream().also { out ->
            ZipOutputStream(out).use { z -> files.forEach { (n, s) -> z.putNextEntry(ZipEntry(n)); z.write(s.toByteArray()); z.closeEntry() } }
        }.toByteArray()
        val book = BookIo.importBytes(ctx, zip, "le-petit-prince.epub").getOrThrow()
        assertEquals("小王子", book.title)
        assertEquals("圣埃克苏佩里", book.author)
        assertEquals("epub", book.format)
        // The manifest lists the second chapter first, so this order shows that chapters follow
        // the spine.
        assertEquals(listOf("第一章", "第二章"), book.chapters.map { it.title })
        val body = BookIo.loadText(book)
        // The heading and paragraph are joined by a line break, the &amp; entity becomes &, and
        // the head's title text does not reach the body.
        assertTrue(body.startsWith("第一章\n我六岁的时候&看过一幅画。"))
        assertTrue(body.substring(book.chapters[1].start).contains("于是我就这样\n孤独地生活着。"))
    }
}
