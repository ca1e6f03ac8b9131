/*
 * Imports a batch of file URIs and reports the outcome through two Compose states: a status that
 * is set before the work and cleared after it, and a summary message. ImportBooksJob runs on the
 * IO dispatcher and fills a shared success counter and failure list. These are read only after
 * withContext returns.
 */
package app.ui.screens

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.data.AppStore
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun importFiles(files: List<Uri>, context: Context, store: AppStore, statusState: MutableState<String>, resultState: MutableState<String>) {
    val ok = Ref.IntRef()
    val failed = ArrayList<String>()
    statusState.value = "正在导入 ${files.size} 个文件…"
    withContext(Dispatchers.IO) {
        ImportBooksJob(files, context, store, ok, failed)
    }
    val sb = StringBuilder()
    if (ok.element > 0) sb.append("已导入 ${ok.element} 本")
    if (failed.isNotEmpty()) {
        if (sb.isNotEmpty()) sb.append("；")
        sb.append("失败 ${failed.size} 本：")
        sb.append(failed.joinToString("；"))
    }
    // Reached when nothing succeeded and nothing was recorded as failed, for example with an empty
    // files list.
    if (sb.isEmpty()) {
        sb.append("没有导入成功")
    }
    resultState.value = sb.toString()
    statusState.value = ""
}
