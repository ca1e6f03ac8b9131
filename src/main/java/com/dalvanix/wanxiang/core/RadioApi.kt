/*
 * Fetches station lists from the Radio Browser search endpoint and maps the JSON into RadioStation
 * values. Both public calls go through query, which appends the filter, hides broken stations,
 * orders by click count descending and sets the limit, then passes the body to parse. An HTTP
 * failure passes straight through, and a parse failure becomes a failed Result through
 * mapCatching.
 */
package com.dalvanix.wanxiang.core

import com.dalvanix.wanxiang.data.RadioStation
import java.net.URLEncoder
import org.json.JSONArray

/**
 * 网络电台目录：Radio Browser 公共库（JSON 接口），按点击量倒序，隐藏失效台。
 * 失败返回 Result.failure(Http.Err)。
 */
object RadioApi {
    const val BASE = "https://de1.api.radio-browser.info"

    /** 中文电台。 */
    suspend fun chinese(limit: Int): Result<List<RadioStation>> = query("language=chinese", limit)

    /** 按台名搜索。 */
    suspend fun search(q: String, limit: Int): Result<List<RadioStation>> =
        query("name=" + URLEncoder.encode(q.trim(), "UTF-8"), limit)

    private suspend fun query(filter: String, limit: Int): Result<List<RadioStation>> =
        Http.get("$BASE/json/stations/search?$filter&hidebroken=true&order=clickcount&reverse=true&limit=$limit")
            .mapCatching { parse(it) }

    internal fun parse(json: String): List<RadioStation> {
        val arr = runCatching { JSONArray(json) }.getOrElse { throw Http.Err.Parse("电台列表") }
        return (0 until arr.length()).mapNotNull { i ->
            val o = arr.optJSONObject(i) ?: return@mapNotNull null
            // url_resolved 是解析过播放列表的直连流，缺失时用登记的 url。
            val url = o.optString("url_resolved").ifBlank { o.optString("url") }
            // Elements that are not objects are skipped above, and entries whose chosen URL is not
            // http or https are dropped, so the list can be shorter than the JSON array.
            if (!url.startsWith("http://") && !url.startsWith("https://")) return@mapNotNull null
            RadioStation(
                id = o.optString("stationuuid").ifBlank { url.hashCode().toString() },
                name = o.optString("name").trim(),
                url = url,
                country = o.optString("country"),
                tags = o.optString("tags"),
                bitrate = o.optInt("bitrate"),
            )
        }
    }
}
