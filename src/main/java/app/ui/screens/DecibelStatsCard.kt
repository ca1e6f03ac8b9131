/*
 * Draws a small line chart of recent readings and, below it, a row of summary figures, both read
 * directly from the snapshot state passed in, so Compose redraws them whenever values or latest
 * change. Callers invoke the card with the scope of the Column it sits in. The chart scales every
 * reading between the list's own minimum and maximum, so it shows the shape of the series rather
 * than its absolute level. The row reports the current, lowest, average and highest readings as
 * whole numbers.
 */
package app.ui.screens

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.max
import app.ui.screens.Mini

class DecibelStatsCard(
    private val values: SnapshotStateList<Float>,
    private val latest: MutableFloatState,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        with(scope) {
            Text("\u6700\u8fd1\u6ce2\u5f62", fontSize = 11.5.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(8.dp))
            Canvas(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(88.dp),
                onDraw = {
                    val width = size.width
                    val height = size.height
                    val leftPadding = 6.dp.toPx()
                    val rightPadding = 6.dp.toPx()
                    val topPadding = 6.dp.toPx()
                    val bottomPadding = 6.dp.toPx()
                    val usableHeight = height - topPadding - bottomPadding
                    for (index in 0..4) {
                        // Five evenly spaced grid lines cover the padded area: at 88dp tall the
                        // usable height is 76dp, so the lines fall at 6, 25, 44, 63 and 82dp.
                        val y = topPadding + usableHeight * index / 4f
                        drawLine(Color.White.copy(alpha = 0.18f), Offset(leftPadding, y), Offset(width - rightPadding, y), 1.dp.toPx())
                    }
                    if (values.size < 2) {
                        // With fewer than two readings there is no segment to draw, and the step
                        // computed below would divide by zero, so only the grid is shown.
                        return@Canvas
                    }
                    val minimum = values.minOrNull() ?: return@Canvas
                    val maximum = values.maxOrNull() ?: return@Canvas
                    val range = max(1f, maximum - minimum)
                    val step = (width - leftPadding - rightPadding) / (values.size - 1).toFloat()
                    val path = Path()
                    values.forEachIndexed { index, value ->
                        val x = leftPadding + step * index
                        // Range is at least 1, so a flat series where all readings are equal gives
                        // normalized 0 instead of dividing by zero. Readings spanning 40 to 60
                        // give range 20, so a reading of 50 normalizes to 0.5.
                        val normalized = (value - minimum) / range
                        // Higher readings plot higher. Normalized 1 lands at 6dp from the top and
                        // normalized 0 lands at 6dp plus the usable height, which is the bottom
                        // grid line, because top and bottom padding are both 6dp.
                        val y = bottomPadding + (usableHeight * (1f - normalized))
                        // The first point starts the path and each later point adds a segment.
                        // Points are evenly spaced: five readings on a 300px width with 12px of
                        // total padding sit 72px apart.
                        if (index == 0) {
                            path.moveTo(x, y)
                        } else {
                            path.lineTo(x, y)
                        }
                        // A dot marks every reading, and the stroke is drawn after the loop, so
                        // the line paints over the dots.
                        drawCircle(Color(0xFF42D392), radius = 2.dp.toPx(), center = Offset(x, y))
                    }
                    drawPath(
                        path = path,
                        color = Color(0xFF42D392),
                        style = Stroke(width = 2.dp.toPx(), cap = StrokeCap.Round, join = StrokeJoin.Round),
                    )
                },
            )
            Spacer(Modifier.height(6.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // A latest reading of 0 or below shows as "--". toInt truncates, so 63.8 shows as
                // 63.
                val current = if (latest.floatValue > 0f) latest.floatValue.toInt().toString() else "--"
                // The empty checks guard min() and max(), which throw on an empty list. Each
                // figure is truncated to a whole number.
                val minimum = if (values.isEmpty()) "--" else values.min().toInt().toString()
                val average = if (values.isEmpty()) "--" else values.average().toInt().toString()
                val maximum = if (values.isEmpty()) "--" else values.max().toInt().toString()
                // Weight 1 on each of the four cells gives each an equal quarter of the row width.
                Mini("\u5f53\u524d", current, Modifier.weight(1f))
                Mini("\u6700\u4f4e", minimum, Modifier.weight(1f))
                Mini("\u5e73\u5747", average, Modifier.weight(1f))
                Mini("\u6700\u9ad8", maximum, Modifier.weight(1f))
            }
        }
    }
}
