/*
 * Draws a full-width 20dp strip on surfaceVariant with a primary-coloured segment between two
 * width fractions.
 */
package app.ui.screens

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.dp

/** 在 startFrac 与 endFrac 对应的宽度之间画一条横线。 */
@Composable
private fun ProgressBar(text: String, startFrac: Double, endFrac: Double, durationMs: Long) {
    // The colour is read here because MaterialTheme is only readable in composable code, which the
    // draw lambda is not.
    val lineColor = MaterialTheme.colorScheme.primary
    Canvas(Modifier.fillMaxWidth().height(20.dp).background(MaterialTheme.colorScheme.surfaceVariant)) {
        // The fractions scale the canvas width; with a width of 400px, a start of 0.25 and an end
        // of 0.75, the line runs from x 100 to x 300.
        val endFracValue = size.width * endFrac.toFloat()
        val height = this.size.height
        val startFracValue = size.width * startFrac.toFloat()

        // The stroke is centred on the bottom edge, and its thickness equals the strip's height.
        drawLine(
            color = lineColor,
            start = Offset(startFracValue, height),
            strokeWidth = height,
            end = Offset(endFracValue, height),
        )
    }
}
