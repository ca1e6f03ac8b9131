/*
 * Lays out a Pomodoro panel in four stacked bands: a row of preset tiles, a progress ring wrapping
 * the timer readout, a wrapping row of white-noise choices, and a pair of control buttons. The
 * panel keeps no state of its own. It reads and writes the caller's running, elapsedSeconds and
 * selectedIndex holders, and it reads presets and playingIndex. Taps go to setDuration,
 * PlaySoundAction and onTimerAction, and the next recomposition shows the result.
 */
package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.avatar.pressable
import app.ui.screens.PlaySoundAction
import app.ui.screens.ToolRing

/**
 * Timer state lives in the caller's MutableState objects, so taps here write straight into it;
 * selectedIndex must stay within presets' range, because it indexes presets directly for the ToolRing
 * and button colours.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ColumnScope.PomodoroPanelContent(
    running: MutableState<Boolean>, elapsedSeconds: MutableState<Int>,
    selectedIndex: MutableState<Int>, totalSeconds: Int
) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Each preset is a triple. Its first and second parts form the label and its third part is
        // the accent colour. weight(1f) gives every tile an equal share of the row's width.
        presets.forEachIndexed { i, item ->
            val selected = selectedIndex.value == i
            // Only the tile whose index equals selectedIndex gets the preset colour at 18% alpha;
            // the others get a faint neutral tint.
            Box(
                Modifier.weight(1f).heightIn(min = 44.dp).clip(RoundedCornerShape(11.dp))
                    .background(if (selected) item.third.copy(alpha = 0.18f) else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.04f))
                    .pressable { setDuration(i, item, running, selectedIndex, elapsedSeconds) }.padding(vertical = 7.dp),
                contentAlignment = Alignment.Center
            ) {
                Text("${item.first} ${item.second}′",
                    color = if (selectedIndex.value == i) item.third else MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 11.sp, fontWeight = if (selectedIndex.value == i) FontWeight.Bold else FontWeight.Normal)
            }
        }
    }
    Spacer(Modifier.height(22.dp))
    Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        // The fraction is elapsed over total, for example 300 of 1500 seconds gives 0.2. A
        // totalSeconds of 0 yields 0f instead of dividing by zero.
        val progress = if (totalSeconds > 0) (elapsedSeconds.value.toFloat() / totalSeconds) else 0f
        ToolRing(progress = progress, size = 216.dp, stroke = 12.dp, color = presets[selectedIndex.value].third, track = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.06f)) {
            // PomodoroTimerContent returns something that is invoked at once, so the timer readout
            // renders inside the ring's content slot.
            PomodoroTimerContent(totalSeconds, elapsedSeconds, running)()
        }
    }
    Spacer(Modifier.height(14.dp))
    FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text("白噪音", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 10.sp)
        // Index -1 is paired with the off label, so the off chip is matched against playingIndex
        // the same way as the three sound chips.
        for ((i, name) in listOf(-1 to "关", 0 to "🌧 雨声", 1 to "🌊 海浪", 2 to "🌬 风扇")) {
            // A chip is highlighted only when playingIndex holds its own index; this code does not
            // change that value.
            val active = playingIndex.value == i
            Box(Modifier.heightIn(min = 40.dp).clip(RoundedCornerShape(9.dp))
                .background(if (active) Color(0xFF5AB8FF).copy(alpha = 0.20f) else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.05f))
                .pressable { PlaySoundAction(i) }.padding(horizontal = 9.dp, vertical = 5.dp)) {
                Text(name, color = if (active) Color(0xFF5AB8FF) else MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 10.sp)
            }
        }
    }
    Spacer(Modifier.height(14.dp))
    Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        // The main button's gradient runs from the selected preset's colour to the same colour at
        // 75% alpha. Its taps pass action code 0.
        Box(Modifier.weight(1f).clip(RoundedCornerShape(15.dp))
            .background(Brush.linearGradient(listOf(presets[selectedIndex.value].third, presets[selectedIndex.value].third.copy(alpha = 0.75f))))
            .pressable { onTimerAction(totalSeconds, elapsedSeconds, running, 0) }.padding(vertical = 13.dp),
            contentAlignment = Alignment.Center) {
            // The label is the pause text while running. It is the start text when elapsedSeconds
            // equals totalSeconds, and the resume text in every other case.
            Text(
                when { running.value -> "暂停"; elapsedSeconds.value == totalSeconds -> "开始"; else -> "继续" },
                color = Color.White, fontSize = 13.5.sp, fontWeight = FontWeight.Bold
            )
        }
        // The reset button passes action code 1 to the same onTimerAction handler.
        Box(Modifier.clip(RoundedCornerShape(15.dp)).background(MaterialTheme.colorScheme.onSurface.copy(alpha = 0.05f))
            .pressable { onTimerAction(totalSeconds, running, elapsedSeconds, 1) }.padding(horizontal = 22.dp, vertical = 13.dp),
            contentAlignment = Alignment.Center) { Text("重置", fontSize = 12.5.sp) }
    }
}
