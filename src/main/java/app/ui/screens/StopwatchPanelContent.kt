/*
 * Draws a stopwatch panel: a large readout of the elapsed time above a row holding a wide
 * start/pause button and a narrow lap/reset button. The panel only reads the three shared states.
 * It hands them to ClickHandlerFactory and ToggleStateAction, which make the changes. Both labels
 * follow the running state, so a toggle swaps them on the next recomposition.
 */
package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.avatar.pressable
import app.ui.theme.LocalAccentColor

internal class StopwatchPanelContent(
    private val elapsedMillis: MutableState<Long>,
    private val running: MutableState<Boolean>,
    private val lapMillis: MutableState<Long>,
) {
    @Composable
    operator fun ColumnScope.invoke() {
        // The fixed 120dp box keeps the panel height steady. The monospace font gives every digit
        // the same width, so the readout does not shift sideways as the time ticks.
        Box(Modifier.fillMaxWidth().height(120.dp), contentAlignment = Alignment.Center) {
            Text(
                formatTime(elapsedMillis.value),
                fontSize = 46.sp,
                fontWeight = FontWeight.Bold,
                color = LocalAccentColor.current,
                fontFamily = FontFamily.Monospace,
                letterSpacing = (-2).sp,
            )
        }
        Row(
            Modifier,
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // weight(1f) lets this button take all the width left over after the lap button, whose
            // size comes only from its padding. Its handler is remembered with running as the key,
            // so a new one is built only when a different state object is passed in.
            Box(
                Modifier
                    .weight(1f)
                    .clip(RoundedCornerShape(15.dp))
                    .background(Brush.linearGradient(listOf(LocalAccentColor.current, LocalAccentColor.current.copy(alpha = 0.75f))))
                    .pressable(onClick = remember(running) { ClickHandlerFactory(running, 1) })
                    .padding(vertical = 13.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = if (isStopwatchRunning(running)) "暂停" else "开始",
                    fontSize = 13.5.sp,
                    fontWeight = FontWeight.Bold,
                    color = Color.White,
                )
            }
            // This handler is remembered with all three states as keys, because the action is
            // built from all of them.
            Box(
                Modifier
                    .clip(RoundedCornerShape(15.dp))
                    .background(MaterialTheme.colorScheme.onSurface.copy(alpha = 0.05f))
                    .pressable(onClick = remember(running, lapMillis, elapsedMillis) { ToggleStateAction(running, elapsedMillis, lapMillis, 0) })
                    .padding(horizontal = 22.dp, vertical = 13.dp),
                contentAlignment = Alignment.Center,
            ) {
                // The label reads 计次 while running and 清零 when stopped. The click always goes to
                // the same mode-0 ToggleStateAction, so any difference between lapping and
                // resetting comes from that action, not from this panel.
                Text(
                    text = if (running.value) "计次" else "清零",
                    fontSize = 12.5.sp,
                    color = Color.Unspecified,
                )
            }
        }
    }
}
