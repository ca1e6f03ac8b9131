/*
 * Downloads the bytes at url, turns them into a book on the IO dispatcher, adds it to the store
 * and shows the outcome in downloadStatus. Failed downloads and failed imports get different
 * messages, and the store is only changed on success.
 */
package app.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableState

import com.dalvanix.wanxiang.core.BookIo
import com.dalvanix.wanxiang.core.Http
import com.dalvanix.wanxiang.core.OpdsApi
import com.dalvanix.wanxiang.core.OpdsEntry
import com.dalvanix.wanxiang.data.AppStore

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 书籍导入：下载 OPDS 条目并解析为 Book，写入书架。 */
	suspend fun importBook(url: String, context: Context, entry: OpdsEntry, appStore: AppStore, downloadStatus: MutableState<String>) {
		// Parsing starts only after a successful download. getOrThrow turns a failed result from
		// importBytes into an exception, and runCatching catches it. That way both thrown errors
		// and failed results end up in the single import-failure branch.
		Http.getBytes(url)
			.onSuccess { bytes ->
				withContext(Dispatchers.IO) { runCatching { BookIo.importBytes(context, bytes, OpdsApi.fileNameOf(entry)).getOrThrow() } }
					.onSuccess { b -> appStore.addBook(b); downloadStatus.value = "已加入书架：${b.title}" }
					.onFailure { e -> downloadStatus.value = "导入失败：${e.message}" }
			}
			.onFailure { e -> downloadStatus.value = "下载失败：${Http.message(e)}" }
	}
