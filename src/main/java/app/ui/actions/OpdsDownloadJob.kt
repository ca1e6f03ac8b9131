/*
 * Downloads a book file and imports it into the shelf, reporting through status. A download
 * failure is rethrown with Http.message's text, and an import failure is rethrown by getOrThrow,
 * so both end as 下载失败 plus the message. On success the book is added to the store before status
 * shows its title.
 */
package app.ui.actions

import android.content.Context
import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.core.BookIo
import com.dalvanix.wanxiang.core.Http
import com.dalvanix.wanxiang.core.OpdsApi
import com.dalvanix.wanxiang.core.OpdsEntry
import com.dalvanix.wanxiang.data.AppStore
import kotlinx.coroutines.CoroutineScope

/** 下载一本 OPDS 书并加入书架；[status] 显示进度或失败原因。 */
class OpdsDownloadJob(
    private val url: String,
    private val context: Context,
    private val entry: OpdsEntry,
    private val store: AppStore,
    private val status: MutableState<String>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        runCatching {
            val bytes = Http.getBytes(url).getOrElse { throw Exception(Http.message(it)) }
            BookIo.importBytes(context, bytes, OpdsApi.fileNameOf(entry)).getOrThrow()
        }.onSuccess { b ->
            store.addBook(b)
            status.value = "已加入书架：${b.title}"
        }.onFailure { status.value = "下载失败：${it.message}" }
    }
}
