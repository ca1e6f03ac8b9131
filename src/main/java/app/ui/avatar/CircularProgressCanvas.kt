/*
 * Draws a circular progress indicator into a DrawScope: first a full track ring, then a clockwise
 * gradient arc whose length follows the progress state. Both colors arrive as packed ULong values
 * and are wrapped in Color on every draw. Progress is read from its State at draw time, so each
 * redraw uses the latest value.
 */
package app.ui.avatar

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Dp

/** 环形进度弧：先画整圈底环，再按 progress 画渐变弧 */
class CircularProgressCanvas(
    val strokeWidth: Dp,
    val color: ULong,
    val trackColor: ULong,
    val progress: State<Float>
) : Function1<DrawScope, Unit> {

    override fun invoke(scope: DrawScope) {
        // The Dp width becomes pixels using the density of the scope being drawn into.
        val stroke = with(scope) { strokeWidth.toPx() }
        // The arc box is inset by half the stroke so the stroke's outer edge meets the canvas
        // bounds. On a 100px canvas with an 8px stroke, the box starts at (4,4) and measures 92 by
        // 92.
        val half = stroke / 2f
        val topLeft = Offset(half, half)
        val arcSize = Size(
            scope.size.width - stroke,
            scope.size.height - stroke
        )
        val strokeStyle = Stroke(stroke, cap = StrokeCap.Round)
        // Full ring drawn in trackColor, starting at 12 o'clock (-90°).
        scope.drawArc(
            color = Color(trackColor),
            startAngle = -90f,
            sweepAngle = 360f,
            useCenter = false,
            topLeft = topLeft,
            size = arcSize,
            style = strokeStyle
        )
        val trackColors = listOf(Color(color).copy(alpha = 0.55f), Color(color), Color(color))
        // Gradient arc in color, rising from 55% alpha. The sweep is progress×360, so 0.25
        // draws 90° clockwise from the top.
        scope.drawArc(
            brush = Brush.sweepGradient(trackColors),
            startAngle = -90f,
            sweepAngle = progress.value * 360f,
            useCenter = false,
            topLeft = Offset(half, half),
            size = Size(
                scope.size.width - stroke,
                scope.size.height - stroke
            ),
            style = Stroke(stroke, cap = StrokeCap.Round)
        )
    }
}
