/*
 * Lays out a water-intake card inside a Column: a 220 dp ring filled to progress with the intake
 * details inside it, three quick-change buttons, and a hint row with a control that toggles
 * expandedState. The card keeps no state of its own. progress, intakeMl and goalMl arrive already
 * computed, and every change leaves through onAddWater or the shared expanded flag, so the caller
 * must recompose with new values for the display to move.
 */
package app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.avatar.Ring
import app.ui.avatar.pressable
import app.ui.theme.deepGrayAccent

class WaterGoalCard(
    private val progress: Float,
    private val intakeMl: Int,
    private val goalMl: Int,
    private val onAddWater: (Int) -> Unit,
    private val expandedState: MutableState<Boolean>
) {
    @Composable
    fun ColumnScope.Content() {
        // 中央环形进度
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            // The track reuses the accent at 10% alpha, so the unfilled part of the ring shows as
            // a faint version of the fill.
            Ring(progress = progress, size = 220.dp, strokeWidth = 14.dp, color = deepGrayAccent, trackColor = deepGrayAccent.copy(alpha = 0.1f)) {
                // WaterLevelContent is built from the three values and then invoked at once as a
                // composable inside the ring's content slot.
                WaterLevelContent(intakeMl, goalMl, progress)()
            }
        }
        Spacer(modifier = Modifier.height(18.dp))
        // 快捷按钮
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Each button passes a signed delta in ml to the same onAddWater callback, so -250
            // relies on the caller for any lower bound on intake.
            WaterButton("+250", deepGrayAccent, Modifier.weight(1f)) { onAddWater(250) }
            WaterButton("+500", deepGrayAccent, Modifier.weight(1f)) { onAddWater(500) }
            WaterButton("-250", Color(0xFF7C8CFF), Modifier.weight(1f)) { onAddWater(-250) }
        }
        Spacer(modifier = Modifier.height(10.dp))
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            // Three progress bands pick the hint: at 1.0 or more one fixed message, from 0.6 a
            // message embedding goalMl - intakeMl followed by ml, and below that another fixed
            // message. For example, an intake of 1500 against a goal of 2000 at progress 0.75
            // shows 500.
            val hint = if (progress >= 1.0f) "\u4ECA\u5929\u7684\u996E\u6C34\u76EE\u6807\u5B8C\u6210\u4E86" else if (progress >= 0.6f) "\u8FD8\u5DEE " + (goalMl - intakeMl) + "ml\uFF0C\u518D\u559D\u4E00\u676F" else "\u559D\u6C34\u8FD9\u4EF6\u4E8B\uFF0C\u60F3\u8D77\u6765\u5C31\u8865\u4E00\u53E3"
            Text(hint, fontSize = 10.5.sp, color = MaterialTheme.colorScheme.onSurfaceVariant, modifier = Modifier.weight(1.0f))
            // Tapping flips expandedState. The minimum height keeps the target at least 44 dp
            // tall, and the horizontal padding comes after pressable, so it widens the tappable
            // area.
            Box(modifier = Modifier.heightIn(min = 44.dp).clip(RoundedCornerShape(8.dp)).pressable { expandedState.value = !expandedState.value }.padding(horizontal = 8.dp), contentAlignment = Alignment.Center) {
                Text("\u6539\u76EE\u6807", color = deepGrayAccent, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
            }
        }
    }

}
