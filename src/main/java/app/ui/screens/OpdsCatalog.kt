/*
 * Builds the lazy list for browsing OPDS catalogues and the local shelf, and loads catalogue pages
 * into shared Compose state. BookListContent reads and writes the states the screen hoists:
 * entries decides whether the saved sources or the current feed is shown, loading disables each
 * click that starts work, and message and statusLine carry errors and progress. Catalogue
 * navigation goes through startSearch, book entries are downloaded with Http, imported through
 * BookIo and added to the store, and loadFeed turns one OpdsApi.load result into new entries,
 * feedTitle and searchUrl.
 */
package app.ui.screens

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.avatar.OmniField
import app.ui.avatar.SectionTitle
import app.ui.avatar.pressable
import com.dalvanix.wanxiang.core.BookIo
import com.dalvanix.wanxiang.core.Http
import com.dalvanix.wanxiang.core.OpdsApi
import com.dalvanix.wanxiang.core.OpdsEntry
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.AppStore
import com.dalvanix.wanxiang.data.Book
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * OPDS 书库页的列表：地址输入、已存书库、当前目录的条目（子目录点进去，书点了下载入架）、
 * 下一页、本机书架。searchUrl 存当前目录的下一页地址，空 = 末页。
 */
internal fun LazyListScope.BookListContent(
    data: AppData,
    accent: Color,
    input: MutableState<String>,
    loading: MutableState<Boolean>,
    store: AppStore,
    statusLine: MutableState<String>,
    scope: CoroutineScope,
    message: MutableState<String?>,
    entries: MutableState<List<Any>>,
    searchUrl: MutableState<String>,
    feedTitle: MutableState<String>,
    pendingDeleteFeed: MutableState<String?>,
    context: Context,
    onOpenBook: (Book) -> Unit,
) {
    // The address row and the error and status lines share one keyed item, so they stay together
    // at the top whichever view is below.
    item("add") {
        Row(Modifier.padding(top = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            OmniField(input.value, { input.value = it }, Modifier.weight(1f), "https://…/opds")
            Spacer(Modifier.width(8.dp))
            // The add button is disabled while loading, so a second tap cannot start another
            // request; an ellipsis replaces the icon meanwhile.
            Box(
                Modifier.size(44.dp).clip(RoundedCornerShape(13.dp)).background(accent)
                    .pressable(enabled = !loading.value) {
                        // 先校验再存：只收 https 或本机/局域网 http 的目录地址。
                        if (!OpdsApi.isValid(input.value)) {
                            message.value = "请使用 https 开头的有效目录地址"
                        } else {
                            // The normalized address is what gets saved, while startSearch
                            // receives the raw input; input is cleared only after that call has
                            // read it.
                            store.addBookSource(OpdsApi.normalize(input.value))
                            startSearch(scope, loading, message, entries, feedTitle, searchUrl, input.value, true)
                            input.value = ""
                        }
                    },
                contentAlignment = Alignment.Center,
            ) {
                if (loading.value) Text("…", color = Color.White)
                else Icon(Icons.Outlined.Add, "添加书库", Modifier.size(19.dp), tint = Color.White)
            }
        }
        // Null and blank messages render nothing.
        message.value?.takeIf { it.isNotBlank() }?.let {
            Text(it, color = MaterialTheme.colorScheme.error, fontSize = 10.5.sp, modifier = Modifier.padding(top = 6.dp))
        }
        if (statusLine.value.isNotBlank()) {
            Text(statusLine.value, color = accent, fontSize = 10.5.sp, modifier = Modifier.padding(top = 6.dp))
        }
    }
    // entries is List<Any>, so only OpdsEntry values count; other values are dropped from both the
    // emptiness check and the list.
    val list = entries.value.filterIsInstance<OpdsEntry>()
    // An empty filtered list falls back to the saved-source view, so a feed with zero entries
    // looks the same as no feed at all.
    if (list.isEmpty()) {
        // With no saved sources the empty placeholder replaces the section title; the items call
        // below then runs over an empty list and adds nothing.
        if (data.bookSources.isEmpty()) item("empty") { OpdsEmptyItem(this) }
        else item("savedTitle") { SectionTitle("我的书库", "${data.bookSources.size} 个") }
        // Sources are keyed by their own string, and lazy lists require distinct keys, so each
        // saved address must appear only once in bookSources.
        items(data.bookSources, key = { it }) { src ->
            Row(
                Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp))
                    .pressable { startSearch(scope, loading, message, entries, feedTitle, searchUrl, src, true) }
                    .padding(horizontal = 10.dp, vertical = 11.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(src, Modifier.weight(1f), fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                // The delete icon only records the source in pendingDeleteFeed; the removal itself
                // happens wherever that state is observed.
                Icon(Icons.Outlined.Delete, "移除", Modifier.size(16.dp).pressable { pendingDeleteFeed.value = src },
                    tint = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
    } else {
        item("feedTitle") {
            SectionTitle(feedTitle.value, "${list.size} 条", trailing = {
                Text("返回书库", color = accent, fontSize = 11.sp, modifier = Modifier.pressable {
                    // Returning clears all four states together: the empty entries switch back to
                    // the saved-source view, and no stale next-page link or status text survives.
                    entries.value = emptyList(); feedTitle.value = ""; searchUrl.value = ""; statusLine.value = ""
                })
            })
        }
        // Entries are keyed by id, which must stay unique across appended pages.
        items(list, key = { it.id }) { e ->
            Column(
                Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).pressable(enabled = !loading.value) {
                    val nav = e.navUrl
                    // Only a non-book with a navigation link opens as a subfolder replacing the
                    // list; everything else, including a non-book without navUrl, takes the
                    // download branch.
                    if (!e.isBook && nav != null) startSearch(scope, loading, message, entries, feedTitle, searchUrl, nav, true)
                    else scope.launch {
                        loading.value = true
                        statusLine.value = "正在下载《${e.title}》…"
                        runCatching {
                            // An HTTP failure is rethrown carrying Http.message text for the
                            // failure branch. Any exception in this block, including a null
                            // bookUrl or a failed import, ends in onFailure, which clears the
                            // status line and sets the message.
                            val bytes = Http.getBytes(e.bookUrl!!).getOrElse { throw Exception(Http.message(it)) }
                            BookIo.importBytes(context, bytes, OpdsApi.fileNameOf(e)).getOrThrow()
                        }.onSuccess { b ->
                            store.addBook(b)
                            statusLine.value = "已加入书架：${b.title}"
                        }.onFailure { statusLine.value = ""; message.value = "下载失败：${it.message}" }
                        // Reached after either outcome, which re-enables the clicks gated on
                        // loading.
                        loading.value = false
                    }
                }.padding(horizontal = 10.dp, vertical = 10.dp),
            ) {
                Text(e.title, fontSize = 13.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
                Text(
                    listOf(e.author, if (e.isBook) e.format.uppercase() else "目录").filter { it.isNotBlank() }.joinToString(" · "),
                    color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 10.5.sp,
                )
            }
        }
        // The next-page item exists only while searchUrl holds a link, and startSearch gets
        // replace false so the page is appended.
        if (searchUrl.value.isNotBlank()) item("next") {
            Text("加载下一页", color = accent, fontSize = 12.sp, modifier = Modifier.padding(vertical = 12.dp).pressable(enabled = !loading.value) {
                startSearch(scope, loading, message, entries, feedTitle, searchUrl, searchUrl.value, false)
            })
        }
    }
    if (data.books.isNotEmpty()) item("local") {
        // The local shelf gets an id lookup; an id not present in data.books opens nothing.
        OpdsBookItem(data, { id -> data.books.find { it.id == id }?.let(onOpenBook) }, accent)(this)
    }
}

/**
 * 拉取 url 的目录。replace 为真时换成新目录，否则把下一页的条目接在后面；
 * searchUrl 记下一页地址，失败时写 message。
 */
suspend fun loadFeed(
    url: String,
    replace: Boolean,
    entries: MutableState<List<Any>>,
    feedTitle: MutableState<String>,
    searchUrl: MutableState<String>,
    message: MutableState<String?>,
    loading: MutableState<Boolean>,
) {
    // On success, replace true swaps in the new entries and title, while false appends under the
    // old title; for example, 20 shown plus a page of 20 gives 40. A feed without next clears
    // searchUrl, which hides the next-page item. On failure entries, title and searchUrl stay as
    // they were.
    OpdsApi.load(url).onSuccess { feed ->
        entries.value = (if (replace) emptyList() else entries.value) + feed.entries
        if (replace) feedTitle.value = feed.title
        searchUrl.value = feed.next.orEmpty()
    }.onFailure { message.value = Http.message(it) }
    // Cleared on both outcomes, so the controls gated on loading become usable again however the
    // load ended.
    loading.value = false
}
