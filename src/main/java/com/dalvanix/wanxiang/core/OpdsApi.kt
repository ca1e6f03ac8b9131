/*
 * Checks user-typed catalog addresses, fetches an OPDS Atom feed, turns it into an OpdsFeed of
 * OpdsEntry rows and derives local file names for books. load normalizes the address and checks it
 * with isAllowed before any request. It then fetches on the IO dispatcher and passes the text to
 * parse, whose exceptions become a failed Result. parse walks the XML once, holding the current
 * entry's fields in locals that are reset at each entry start and flushed at its end.
 */
package com.dalvanix.wanxiang.core

import android.util.Xml
import java.io.StringReader
import java.net.URL
import java.net.URLDecoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.xmlpull.v1.XmlPullParser

/**
 * OPDS 目录客户端。
 *
 * OPDS = Open Publication Distribution System，基于 Atom/XML：
 *   feed.title / feed.entries[]
 *     entry.title / entry.author / entry.links[]
 *       rel="subsection"    → 进入子目录
 *       rel="acquisition"   → 下载/阅读本书（href 为书文件，type 为 MIME）
 *       rel="http://opds-spec.org/image"  → 封面
 *
 * 使用 XmlPullParser 解析。
 */
object OpdsApi {

    // 把站内相对链接补成绝对地址（避免 javascript:/mailto: 等非 http 链接）。
    private fun absolutize(base: String, href: String): String {
        if (href.isBlank()) return ""
        val absolute = runCatching { URL(URL(base), href).toString() }.getOrDefault("")
        return if (absolute.startsWith("https://", true) || absolute.startsWith("http://", true)) absolute else ""
    }

    /**
     * 把用户输入归一化成可请求的 URL：
     * - trim 去空白；
     * - 没写协议时补 https://；
     * - 保留已显式写出的 http://（不做升级也不拒绝，由后续 isAllowed 判定）。
     * 不改写端口、不改写路径。
     */
    fun normalize(input: String): String {
        val s = input.trim()
        if (s.isEmpty()) return s
        val lower = s.lowercase()
        // 非 http(s) 协议不补 https —— ftp/file/javascript 等交给后面 isAllowed 拒绝。
        if (lower.contains("://") && !lower.startsWith("http://") && !lower.startsWith("https://")) return s
        if (!s.startsWith("http://", true) && !s.startsWith("https://", true)) return "https://$s"
        return s
    }

    /**
     * 纯校验：不发起网络、不解析 XML。与 isAllowed 同源，规则不会分叉。
     */
    fun isValid(input: String): Boolean = isAllowed(normalize(input))

    /** OPDS 只允许 https（明文 http 仅放过局域网/自托管场景，公网一律拦截）。 */
    internal fun isAllowed(u: String): Boolean {
        if (!u.startsWith("https://", true) && !u.startsWith("http://", true)) return false
        // A blank host, user info, or plain http to a host that Http.isLocalPlainHttpHost rejects
        // gives false, and any exception thrown by URL also gives false.
        return runCatching {
            val url = URL(u)
            if (url.host.isNullOrBlank()) return false
            if (url.userInfo != null) return false // 不支持把凭据写进 URL
            if (u.startsWith("http://", true) && !Http.isLocalPlainHttpHost(url.host)) return false
            true
        }.getOrDefault(false)
    }

    /** 拉取并解析任意 OPDS 目录 URL。失败：非 https、网络错误、XML 解析错误。 */
    suspend fun load(url: String): Result<OpdsFeed> = withContext(Dispatchers.IO) {
        val normalized = normalize(url)
        if (!isAllowed(normalized)) {
            return@withContext Result.failure(Http.Err.Parse("请使用 https 开头的有效目录地址"))
        }
        val headers = mapOf("Accept" to "application/atom+xml,application/xml,text/xml,*/*")
        // mapCatching turns an exception thrown by parse, including the no-entries case, into a
        // failed Result.
        Http.get(normalized, 15000, headers).mapCatching { parse(it, normalized) }
    }

    internal fun parse(xml: String, baseUrl: String): OpdsFeed {
        val p = Xml.newPullParser()
        // Namespace processing is off, so tags are matched by their raw names exactly as written
        // in the document.
        p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
        p.setInput(StringReader(xml))

        var feedTitle = ""
        val entries = mutableListOf<OpdsEntry>()

        var inEntry = false
        var entryTitle = ""; var entryAuthor = ""; var entryId = ""
        var entryNavUrl: String? = null; var entryBookUrl: String? = null
        var entryCoverUrl: String? = null; var entryFormat = "epub"
        var nextUrl: String? = null   // feed 级别的下一页链接（rel="next"）

        var event = p.eventType
        while (event != XmlPullParser.END_DOCUMENT) {
            when (event) {
                XmlPullParser.START_TAG -> when (p.name.lowercase()) {
                    "entry" -> {
                        inEntry = true
                        entryTitle = ""; entryAuthor = ""; entryId = ""
                        entryNavUrl = null; entryBookUrl = null
                        entryCoverUrl = null; entryFormat = "epub"
                    }
                    "title" -> {
                        val t = runCatching { p.nextText() }.getOrDefault("").trim()
                        // The first title seen outside any entry becomes the feed title, and later
                        // ones are ignored.
                        if (inEntry) entryTitle = t else if (feedTitle.isBlank()) feedTitle = t
                    }
                    "id" -> if (inEntry) entryId = runCatching { p.nextText() }.getOrDefault("").trim()
                    "name" -> if (inEntry && entryAuthor.isBlank()) { // author > name
                        entryAuthor = runCatching { p.nextText() }.getOrDefault("").trim()
                    }
                    "link" -> {
                        val rel = p.getAttributeValue(null, "rel").orEmpty()
                        val href = p.getAttributeValue(null, "href").orEmpty()
                        val type = p.getAttributeValue(null, "type").orEmpty()
                        val abs = absolutize(baseUrl, href)
                        // Branch order matters: a rel containing acquisition wins even if it also
                        // contains image, and a later link of the same kind overwrites an earlier
                        // one.
                        when {
                            abs.isBlank() -> {}
                            rel.contains("acquisition") -> {
                                entryBookUrl = abs
                                entryFormat = when {
                                    // E.g. type application/pdf with a .pdf href is stored as txt;
                                    // only an epub type or an .epub suffix gives epub.
                                    type.contains("epub") || abs.endsWith(".epub", true) -> "epub"
                                    else -> "txt"
                                }
                            }
                            rel.contains("image") -> entryCoverUrl = abs
                            rel == "subsection" || rel == "alternate" -> {
                                // subsection always sets the nav link, while alternate counts only
                                // with an atom+xml type or an .xml or .opds suffix.
                                if (type.contains("atom+xml") || abs.endsWith(".xml", true) ||
                                    abs.endsWith(".opds", true) || rel == "subsection") entryNavUrl = abs
                            }
                            rel == "next" && !inEntry ->
                                nextUrl = abs   // 下一页在 feed（非 entry）级别
                        }
                    }
                }
                XmlPullParser.END_TAG -> if (p.name == "entry") {
                    inEntry = false
                    // Entries without a title or without any usable nav or book link are dropped.
                    if (entryTitle.isNotBlank() && (entryNavUrl != null || entryBookUrl != null)) {
                        // 缺 id 时用链接地址的 hash 当 id。
                        val id = entryId.ifBlank { (entryNavUrl ?: entryBookUrl ?: "").hashCode().toString() }
                        entries += OpdsEntry(
                            id = id,
                            title = entryTitle,
                            author = entryAuthor,
                            navUrl = entryNavUrl,
                            bookUrl = entryBookUrl,
                            format = entryFormat,
                            coverUrl = entryCoverUrl,
                        )
                    }
                }
            }
            event = p.next()
        }
        // An empty result, from a non-OPDS page or one whose entries all lack links, is treated as
        // a failure.
        if (entries.isEmpty()) throw Http.Err.Parse("这个地址不是 OPDS 目录")
        return OpdsFeed(feedTitle.ifBlank { "目录" }, entries, nextUrl)
    }

    // ── 下载支持 ──────────────────────────────────────────────────────────────

    private fun sanitize(raw: String): String {
        var s = raw.substringAfterLast('/')
        s = s.substringAfterLast('\\')
        // E.g. ..:x.epub becomes _:x.epub here and __x.epub after the next line.
        s = s.replace("..", "_")
        s = s.replace(Regex("[\\\\/:*?\"<>|]"), "_")
        // 去掉控制字符。
        s = s.filter { it.code >= 0x20 && it != '\u007F' }
        // The name is capped at 80 characters and trailing dots are removed; an empty result falls
        // back to book.
        s = s.trim().take(80).trimEnd('.')
        return s.ifBlank { "book" }
    }

    /** 给一条 entry 推导本地文件名：优先 bookUrl 路径段，退到标题，缺后缀补 format。 */
    fun fileNameOf(entry: OpdsEntry): String {
        val src = entry.bookUrl ?: entry.title
        var raw = src.substringAfterLast('/')
        raw = raw.substringBefore('?')
        // Decoding runs before sanitize, so an encoded slash splits the name again there and only
        // the part after it survives; invalid escapes keep the raw text.
        raw = runCatching { URLDecoder.decode(raw, "UTF-8") }.getOrDefault(raw)
        val base = sanitize(raw)
        // A title like Tale with format txt becomes Tale.txt, but any dot already present, even
        // inside a title, suppresses the suffix.
        return if (base.contains('.')) base else "$base.${entry.format}"
    }
}
