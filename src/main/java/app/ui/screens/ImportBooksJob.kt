/*
 * Imports each picked document in order, adding every book that succeeds to the store and counting
 * it in progress. Each failure adds one message to errors, and the loop moves on to the next file.
 */
package app.ui.screens

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import com.dalvanix.wanxiang.core.BookIo
import com.dalvanix.wanxiang.data.AppStore
import kotlin.jvm.internal.Ref

suspend fun ImportBooksJob(
    sourceUris: List<Uri>,
    context: Context,
    store: AppStore,
    progress: Ref.IntRef,
    errors: ArrayList<String>
) {
    for (uri in sourceUris) {
        val displayName = runCatching {
            context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                val index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                if (index >= 0 && cursor.moveToFirst()) cursor.getString(index) else null
            }
        }.getOrNull()
        // The name falls back from the provider's display name to the URI's last path segment,
        // then to 未知文件; a failing query is swallowed by runCatching.
        val failedName = displayName ?: uri.lastPathSegment ?: "未知文件"
        BookIo.`import`(context, uri, failedName).onSuccess { book ->
            store.addBook(book)
            progress.element++
        }.onFailure { throwable ->
            errors.add("$failedName：${throwable.message ?: "导入失败"}")
        }
    }
}
