/*
 * Draws a 720x1280 image on the Default dispatcher: a diagonal gradient from the first to the last
 * color of a seed-chosen palette, overlaid with three faint white circles. It then saves the image
 * as a JPEG under filesDir/walls and deletes every earlier wall_art_ file there. It returns the
 * new file's absolute path, or null if any step throws.
 */
package app.ui.screens

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader

import androidx.compose.ui.graphics.toArgb

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import java.io.File
import java.io.FileOutputStream

/** 在后台用原生 Canvas 程序化生成一张 720x1280 的"雾蒙蒙"渐变壁纸图。
 *  不写死本地素材，每张风格由 seed 决定。返回图片路径，失败返回 null。*/
internal suspend fun generateWallArt(ctx: Context, seed: Int): String? = withContext(Dispatchers.Default) {
    try {
        val palette = app.ui.avatar.avatarColorPairs[seed % app.ui.avatar.avatarColorPairs.size]
        val w = 720; val h = 1280
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        // 1) 主背景：对角渐变（雾面感）
        paint.shader = LinearGradient(
            0f, 0f, w.toFloat(), h.toFloat(),
            palette[0].toArgb(), palette[palette.size - 1].toArgb(),
            Shader.TileMode.CLAMP
        )
        canvas.drawRect(0f, 0f, w.toFloat(), h.toFloat(), paint)
        // Cleared so the circles paint in flat color rather than through the gradient.
        paint.shader = null
        // 2) 3 个白色半透明大圆，叠加形成"雾"质感
        val circles = arrayOf(
            floatArrayOf(w * 0.78f, h * 0.20f, w * 0.30f, 30f),
            floatArrayOf(w * 0.22f, h * 0.62f, w * 0.38f, 22f),
            floatArrayOf(w * 0.72f, h * 0.86f, w * 0.22f, 26f),
        )
        // Each entry is center x, center y, radius and alpha out of 255; the first circle sits at
        // (561.6, 256) with radius 216 at alpha 30.
        for (c in circles) {
            paint.color = 0xFFFFFFFF.toInt()
            // Alpha is set after color, since setting the color also sets alpha from its top byte.
            paint.alpha = c[3].toInt()
            canvas.drawCircle(c[0], c[1], c[2], paint)
        }
        val dir = File(ctx.filesDir, "walls").apply { mkdirs() }
        val file = File(dir, "wall_art_" + System.currentTimeMillis() + ".jpg")
        FileOutputStream(file).use { out ->
            bmp.compress(Bitmap.CompressFormat.JPEG, 86, out)
        }
        bmp.recycle()
        // 清理旧的程序化壁纸，只留最新 1 张
        dir.listFiles()?.filter { it.name.startsWith("wall_art_") && it.name != file.name }?.forEach { old ->
            runCatching { old.delete() }
        }
        file.absolutePath
    } catch (e: Throwable) { null }
}
