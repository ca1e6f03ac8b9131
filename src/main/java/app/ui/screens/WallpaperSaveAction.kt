/*
 * Writes the wallpaper bytes under a timestamped name in the app's private walls directory. It
 * then deletes the other online wallpaper files and returns the new path, or null if any step
 * throws.
 */
package app.ui.screens

import android.content.Context
import java.io.File
import kotlinx.coroutines.CoroutineScope

internal suspend fun saveWallpaper(scope: CoroutineScope, ctx: Context, bytes: ByteArray): String? =
    runCatching {
        val dir = File(ctx.filesDir, "walls").apply { mkdirs() }
        // The new file's name differs from the old ones, so the cleanup below skips it.
        val f = File(dir, "wall_online_${System.currentTimeMillis()}.jpg")
        f.writeBytes(bytes)
        // 只保留最新 1 张(删旧同源文件)
        dir.listFiles()?.filter {
            it.name.startsWith("wall_online_") && it.name != f.name
        }?.forEach { runCatching { it.delete() } }
        f.absolutePath
    }.getOrNull()
