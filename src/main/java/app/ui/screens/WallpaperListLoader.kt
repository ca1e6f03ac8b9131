/*
 * Loads an online wallpaper list over HTTP into Compose state, and wraps that load as a Result for
 * callers outside Compose. fetchWallSource normalizes the URL, runs loadWallpapers against
 * throwaway states, then turns the filled list or the captured error into success or failure.
 */
package app.ui.screens

import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.core.Http
import androidx.compose.runtime.mutableStateOf

// Fetches the wallpaper list as JSON, reports failures or an empty list, then clears the loading flag.
internal suspend fun loadWallpapers(
    url: String,
    errorMessage: MutableState<String?>,
    wallpapers: MutableState<List<OnlineWall>?>,
    loading: MutableState<Boolean>,
) {
    Http.get(url, 15_000, mapOf("Accept" to "application/json,text/plain,*/*")).onSuccess { text ->
        val parsed = runCatching { parseWallpapers(text) }.getOrDefault(emptyList())
        if (parsed.isEmpty()) errorMessage.value = "没读到壁纸列表。需要 JSON：[{\"name\":\"名字\",\"url\":\"https://…jpg\"}]"
        else wallpapers.value = parsed
    }.onFailure { errorMessage.value = Http.message(it) }
    loading.value = false
}

// 读在线壁纸源：只认 https 或本机 / 局域网 http；读到空列表也算失败。
internal suspend fun fetchWallSource(url: String): Result<List<OnlineWall>> {
    val src = normalizeUrl(url) ?: return Result.failure(IllegalArgumentException("只支持 https，或本机 / 局域网的 http 地址"))
    val error = mutableStateOf<String?>(null)
    val walls = mutableStateOf<List<OnlineWall>?>(null)
    loadWallpapers(src, error, walls, mutableStateOf(true))
    return walls.value?.let { Result.success(it) } ?: Result.failure(IllegalStateException(error.value))
}
