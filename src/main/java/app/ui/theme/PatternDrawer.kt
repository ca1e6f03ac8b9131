/*
 * Paints a full-size background into a DrawScope, with dark choosing between each pair of colours.
 * NONE gets a flat base covered by diagonal hatching. Every other style gets a base colour with
 * drawWallpaper drawn on top at 0.4.
 */
package app.ui.theme

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

class PatternDrawer(
    private val style: BackgroundStyle,
    private val dark: Boolean,
    private val color: Color,
) : Function1<DrawScope, Unit> {
    override fun invoke(drawScope: DrawScope) {

        // NONE：纯色底 + 等距平行线构成的线条底纹（提供"纯色"之上的微不同）。
        if (style == BackgroundStyle.NONE) {
            val bg = if (dark) Color(0xFF17191C) else Color(0xFFF1F2F4)
            drawScope.drawRect(color = bg)
            val line = if (dark) Color(0xFF3A3F46) else Color(0xFFD2D5DA)
            val gap = 9f
            var x = -drawScope.size.height
            while (x < drawScope.size.width) {
                drawScope.drawLine(
                    color = line,
                    start = Offset(x, drawScope.size.height),
                    end = Offset(drawScope.size.height + x, 0f),
                    strokeWidth = 1.2f,
                )
                x += gap
            }
            // Returning here keeps NONE from also running the drawWallpaper path below.
            return
        }
        // 其他图案：底色 + 图案绘制。
        val bg = if (dark) Color(0xFF0B0C0E) else Color(0xFFFBFBFA)
        drawScope.drawRect(color = bg)
        drawScope.drawWallpaper(style, dark, color, 0.4f)
    }
}
