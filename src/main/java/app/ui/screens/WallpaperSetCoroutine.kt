package app.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.data.AppStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 取图并设为壁纸，结果写入 status。 */
suspend fun setWallpaper(
    store: AppStore,
    loading: MutableState<Boolean>,
    status: MutableState<String>,
    context: Context,
    loadedTitle: MutableState<String>
) {
    loading.value = true
    status.value = ""
    try {
        val (title, copyright, uri) = withContext(Dispatchers.IO) {
            with(ApodFetcher) { fetch(context) }
        }
        store.setWallpaperUri(uri)
        loadedTitle.value = title
        status.value = if (copyright.isBlank()) "已设为壁纸 · 公有领域" else "已设为壁纸 · 版权：$copyright"
    } catch (e: Throwable) {
        status.value = e.message ?: "网络不通，稍后再试"
    } finally {
        // Running this in finally resets loading whether the fetch succeeded or threw.
        loading.value = false
    }
}
