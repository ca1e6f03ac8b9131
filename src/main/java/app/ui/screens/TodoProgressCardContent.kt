/*
 * Draws the body of a to-do progress card inside a Column. A row shows the completion percentage
 * and the done and pending counts beside a circular badge that repeats the percentage, and a thin
 * animated progress bar follows below. The progress fraction, done count and AppData are fixed at
 * construction, and invoke is a ColumnScope extension, so it must be called from inside a Column.
 */
package app.ui.screens

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalvanix.wanxiang.data.AppData
import app.ui.theme.blueAccent

class TodoProgressCardContent(
    private val progress: Float,
    private val doneCount: Int,
    private val data: AppData,
) {
    @Composable
    fun ColumnScope.invoke() {
        val accent = blueAccent
        // toInt truncates toward zero, so progress 0.876 shows 87%, and a progress above 1 shows
        // more than 100%.
        val pct = (progress * 100).toInt()

        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text("完成度 $pct%", fontSize = 15.sp, fontWeight = FontWeight.Bold)
                Spacer(Modifier.height(2.dp))
                Text(
                    "$doneCount 已完成 · ${data.todos.size - doneCount} 待办",
                    fontSize = 10.5.sp,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
            Box(
                Modifier.size(52.dp).clip(CircleShape)
                    .background(Brush.linearGradient(listOf(accent.copy(0.3f), accent.copy(0.08f)))),
                contentAlignment = Alignment.Center
            ) {
                Text("${pct}%", color = accent, fontSize = 13.sp, fontWeight = FontWeight.Bold)
            }
        }
        Spacer(Modifier.height(10.dp))
        // The target is clamped to at least 0.015, so zero progress still shows a sliver, and each
        // change animates over 360 ms.
        val animProgress = animateFloatAsState(progress.coerceAtLeast(0.015f), tween(360), label = "p")
        Box(
            Modifier.fillMaxWidth().height(6.dp).clip(CircleShape)
                .background(MaterialTheme.colorScheme.onSurface.copy(0.07f))
        ) {
            // The fill width is the animated fraction of the track, so a value of 0.5 covers half
            // of the 6 dp bar.
            Box(
                Modifier.fillMaxWidth(animProgress.value).height(6.dp).clip(CircleShape)
                    .background(Brush.horizontalGradient(listOf(accent, Color(0xFF5AB8FF))))
            )
        }
    }
}
