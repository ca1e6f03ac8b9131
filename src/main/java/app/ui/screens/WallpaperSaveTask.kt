/*
 * Downloads an online wallpaper image, writes it to storage and stores the saved path through
 * setWallpaperUri, reporting through Compose states: busyState marks the run, resultState gets the
 * success text, messageState any failure reason.
 */
package app.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.core.Http
import com.dalvanix.wanxiang.data.AppStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class WallpaperSaveTask(
    private val item: OnlineWall,
    private val busyState: MutableState<Boolean>,
    private val wallpaperStore: AppStore,
    private val messageState: MutableState<String>,
    private val appContext: Context,
    private val resultState: MutableState<String>
) {
    suspend fun run() {
        busyState.value = true
        val result = Http.getBytes(item.url, 30000)
        val data = result.getOrNull()
        if (data != null) {
            // Accepts from 1 byte up to 12,582,912 bytes (12 × 1024 × 1024); empty or larger
            // downloads are skipped.
            if (data.isNotEmpty() && data.size <= 12_582_912L) {
                // The file write runs on the IO dispatcher; a null path means saving failed.
                val path = withContext(Dispatchers.IO) { saveWallpaper(this, appContext, data) }
                if (path != null) {
                    wallpaperStore.setWallpaperUri(path)
                    resultState.value = "已设为壁纸：${item.name}"
                } else {
                    messageState.value = "保存失败，存储空间可能不足"
                }
            } else {
                messageState.value = "图片为空或超过 12MB，已跳过"
            }
        } else {
            result.exceptionOrNull()?.let { error -> messageState.value = Http.message(error) }
        }
        busyState.value = false
    }
}
