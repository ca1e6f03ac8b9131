/*
 * Searches OPDS feeds one source at a time. Matches are appended to out, each tagged with its
 * source. Each failed source adds one short error line to errs. Callers own and read both lists.
 */
package app.ui.screens

import com.dalvanix.wanxiang.core.Http
import com.dalvanix.wanxiang.core.OpdsApi
import com.dalvanix.wanxiang.core.OpdsEntry

/** 逐一加载各 OPDS 源，按关键字筛选条目（每源最多 30 条），加载失败的源记入错误列表。 */
internal suspend fun searchOpdsSources(
    sources: List<String>,
    query: String,
    out: MutableList<Pair<String, OpdsEntry>>,
    errs: MutableList<String>,
) {
    for (origin in sources) {
        OpdsApi.load(origin).onSuccess { feed ->
            out += feed.entries.filter { q -> query.isBlank() || q.title.contains(query, true) || q.author.contains(query, true) }.take(30).map { q -> Pair(origin, q) }
        }.onFailure { e -> errs += "${origin.substringAfter("//").take(28)}：${Http.message(e)}" }
    }
}
