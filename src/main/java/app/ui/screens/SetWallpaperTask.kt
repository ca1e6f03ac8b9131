/*
 * Generates wallpaper art for palette index i off the main thread, saves the resulting uri in the
 * store, and reports success or failure through the two states.
 */
package app.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import app.ui.screens.paletteNames
import com.dalvanix.wanxiang.data.AppStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun setWallpaperTask(
    s: AppStore,
    i: Int,
    ctx: Context,
    status: MutableState<String>,
    msg: MutableState<String>
) {
    // Generation runs on Dispatchers.IO. The store and state writes below run back on the caller's
    // dispatcher.
    val uri = withContext(Dispatchers.IO) { generateWallArt(ctx, i) }
    // A null uri means generation failed. In that case only msg is set, and status keeps its old
    // value.
    if (uri != null) {
        s.setWallpaperUri(uri)
        // i must be a valid index into paletteNames.
        status.value = "已设为壁纸：" + paletteNames[i]
    } else msg.value = "生成壁纸失败，存储空间可能不足"
}
