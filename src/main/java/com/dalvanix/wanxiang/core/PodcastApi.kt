/*
 * Turns a user-entered feed address into a channel name and a list of episodes. load runs on the
 * IO dispatcher and passes the address through normalize and then the isAllowed gate. It fetches
 * the XML with Http.get, and parse walks it once with a pull parser, building Episode objects.
 * Blocked addresses, fetch errors and parse errors all come back as a failed Result.
 */
package com.dalvanix.wanxiang.core

import android.util.Xml
import java.io.StringReader
import java.net.URL
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.xmlpull.v1.XmlPullParser

// 播客 RSS:填一个源地址,补全 scheme → 取 XML 解析成剧集列表。原生 XmlPullParser,一次 Http.get 解析。
object PodcastApi {

    // 用户填的源地址 → 能请求的地址:去首尾空白、缺 scheme 时补 https://;其它 scheme 原样返回
    fun normalize(input: String): String {
        var u = input.trim()
        if (u.isEmpty()) return u
        val low = u.lowercase()
        if (low.contains("://") && !low.startsWith("http://") && !low.startsWith("https://")) return u
        if (!u.startsWith("http://", ignoreCase = true) && !u.startsWith("https://", ignoreCase = true)) u = "https://$u"
        return u
    }

    // 协议 + 解析后 host 校验:只放 http(s);http 仅本机明文放行;拒空 host / 链内嵌账号
    internal fun isAllowed(url: String): Boolean {
        if (!url.startsWith("https://", ignoreCase = true) && !url.startsWith("http://", ignoreCase = true)) return false
        // runCatching is inline, so each return false leaves isAllowed directly. A malformed URL
        // throws and falls through to getOrDefault(false).
        return runCatching {
            val u = URL(url)
            val host = u.host
            if (host.isBlank()) return false
            if (u.userInfo != null) return false
            if (url.startsWith("http://", ignoreCase = true) && !Http.isLocalPlainHttpHost(u.host)) return false
            true
        }.getOrDefault(false)
    }

    private fun isHttpUrl(url: String) = url.startsWith("https://", ignoreCase = true) || url.startsWith("http://", ignoreCase = true)

    // 取源 → 解析 → (频道名, 剧集列表)。Http.get 返 Result,解析结果包进 mapCatching。
    // 先做应用层 allowlist(只放 https / 本机明文),挡非 http 地址。
    suspend fun load(feedUrl: String): Result<Pair<String, List<Episode>>> = withContext(Dispatchers.IO) {
        val url = normalize(feedUrl)
        if (!isAllowed(url)) return@withContext Result.failure(Http.Err.Parse("请使用 https 开头的有效播客地址"))
        // mapCatching turns both the empty-list error and any exception from parse into a failed
        // Result.
        Http.get(url, timeoutMs = 15000).mapCatching { xml ->
            val (title, eps) = parse(xml)
            if (eps.isEmpty()) throw Http.Err.Parse("这个源里没有可播放的音频")
            title to eps
        }
    }

    // 解析 RSS 2.0(rss/channel/item:title/enclosure[url]/pubDate/duration)与 Atom(feed/entry:title/link[href]/updated)。
    // 第一个 item 外的 title = 频道名(item 内的 title 不算);enclosure.url / link.href 为音频;缺音频或缺标题的条目整条丢弃。
    internal fun parse(xml: String): Pair<String, List<Episode>> {
        val parser = Xml.newPullParser()
        // With namespace processing off, parser.name keeps any prefix. The cases below therefore
        // match only unprefixed tag names.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
        parser.setInput(StringReader(xml))
        val eps = ArrayList<Episode>()
        var kind = parser.eventType
        var channel = ""
        var title = ""
        var audio = ""
        var date = ""
        var duration = ""
        var inItem = false
        while (kind != XmlPullParser.END_DOCUMENT) {
            when (kind) {
                XmlPullParser.START_TAG -> when (parser.name.lowercase()) {
                    "item", "entry" -> { inItem = true; title = ""; audio = ""; date = ""; duration = "" }
                    "title" -> {
                        val text = runCatching { parser.nextText() }.getOrDefault("").trim()
                        if (inItem) title = text else if (channel.isBlank()) channel = text
                        kind = parser.next(); continue // nextText 已停在 END_TAG
                    }
                    "enclosure" -> if (inItem) {
                        val u = parser.getAttributeValue(null, "url").orEmpty()
                        // An http(s) enclosure replaces audio taken from an earlier link, while a
                        // link never replaces existing audio. Enclosures win whichever tag comes
                        // first.
                        if (isHttpUrl(u)) audio = u
                    }
                    "link" -> if (inItem && audio.isBlank()) { // Atom 用 <link href=...>(不看 rel,简化)
                        val u = parser.getAttributeValue(null, "href").orEmpty()
                        if (isHttpUrl(u)) audio = u
                    }
                    "pubdate", "published", "updated" -> if (inItem) date = runCatching { parser.nextText() }.getOrDefault("")
                    "duration" -> if (inItem) duration = runCatching { parser.nextText() }.getOrDefault("")
                }
                XmlPullParser.END_TAG -> if (parser.name.lowercase().let { it == "item" || it == "entry" }) {
                    inItem = false
                    if (title.isNotBlank() && audio.isNotBlank()) {
                        // The id is the audio URL's hashCode, so items sharing a URL share an id.
                        // show is whatever channel title had been seen by the time this item
                        // closed.
                        eps.add(Episode(id = audio.hashCode().toString(), title = title, url = audio, show = channel,
                            date = shortDate(date), duration = shortDuration(duration)))
                    }
                }
            }
            kind = parser.next()
        }
        return channel.ifBlank { "播客" } to eps
    }

    // RFC822 pubDate(Mon, 14 Jul 2025 08:00:00 GMT)→ "14 Jul 2025";ISO updated 只留前 16 字
    private fun shortDate(raw: String): String {
        val d = raw.trim()
        if (d.length < 16) return d
        // Joins space-separated words at indexes 1 to 3. A value with fewer than four words
        // throws, and the first 16 characters are used instead. Values under 16 characters
        // returned earlier unchanged.
        return runCatching { d.split(" ").let { ("${it[1]} ${it[2]} ${it[3]}") } }.getOrDefault(d.take(16))
    }

    // <duration> 可能是 "3300"(秒)也可能是 "01:00:00";纯数字换算成 "55 分钟" / "1 小时 20 分",其它原样返回
    private fun shortDuration(raw: String): String {
        val d = raw.trim()
        if (d.isEmpty()) return ""
        if (d.all { it.isDigit() }) {
            // A digit string too long for Int gives an empty result. For example, 4800 gives h=1,
            // m=20, so "1 小时 20 分", and 59 gives "0 分钟".
            val s = d.toIntOrNull() ?: return ""
            val h = s / 3600; val m = (s % 3600) / 60
            return if (h > 0) "$h 小时 $m 分" else "$m 分钟"
        }
        return d
    }
}
