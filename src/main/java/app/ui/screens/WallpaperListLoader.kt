package app.ui.screens

import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.core.Http

// Fetches the wallpaper list as JSON, reports failures or an empty list, then clears the loading flag.
internal suspend fun loadWallpapers(
    url: String,
    errorMessage: MutableState<String?>,
    wallpapers: MutableState<List<ButterflyWallpaper>?>,
    loading: MutableState<Boolean>,
) {
    // A parse exception and an empty array both lead to the same message, and the previous
    // wallpaper list is left as it was.
    Http.get(url, 15_000, mapOf("Accept" to "application/json,text/plain,*/*")).onSuccess { text ->
        val parsed = runCatching { parseWallpapers(text) }.getOrDefault(emptyList())
        if (parsed.isEmpty()) errorMessage.value = "没读到壁纸列表。需要 JSON：[{\"name\":\"名字\",\"url\":\"https://…jpg\"}]"
        else wallpapers.value = parsed
    }.onFailure { errorMessage.value = Http.message(it) }
    // Runs after either outcome, so the loading flag clears on success or failure.
    loading.value = false
}
