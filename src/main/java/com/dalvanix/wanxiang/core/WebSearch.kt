/*
 * Maps an engine index to its host and search URL, and checks whether a URL belongs to one of the
 * three engine domains. Index 1 is Baidu, 2 is Google, and any other value falls back to Bing, in
 * the same order as engines.
 */
package com.dalvanix.wanxiang.core

import java.net.URI
import java.net.URLEncoder
import java.util.Locale

/**
 * 网页搜索:引擎主机映射 + URL 构造。
 * 只支持 Bing/百度/Google。
 */
object WebSearch {
    val engines = listOf("Bing", "百度", "Google")
    private val JS_HOSTS = listOf("bing.com", "baidu.com", "google.com")

    fun host(engine: Int): String = when (engine) {
        1 -> "baidu.com"
        2 -> "google.com"
        else -> "bing.com"
    }

    fun url(engine: Int, q: String): String {
        val s = q.trim()
        // A blank or whitespace-only query opens about:blank instead of an empty search.
        if (s.isEmpty()) return "about:blank"
        val enc = URLEncoder.encode(s, "UTF-8")
        return when (engine) {
            1 -> "https://www.baidu.com/s?wd=$enc"
            2 -> "https://www.google.com/search?q=$enc"
            else -> "https://www.bing.com/search?q=$enc"
        }
    }

    /** 该主机是否属于需要 JS 渲染结果的搜索引擎(含子域名)。 */
    fun isJsRequired(rawUrl: String): Boolean {
        // A URL that cannot be parsed or has no host yields false.
        val host = runCatching { URI(rawUrl).host }.getOrNull()?.lowercase(Locale.ROOT) ?: return false
        return JS_HOSTS.any { host == it || host.endsWith(".$it") }
    }
}
