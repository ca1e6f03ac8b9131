/*
 * Draws a breathing panel with a soft circle sized by breathScale, the current phase name, the
 * seconds left in that phase, a mode caption and a button that toggles circleMode. The panel only
 * reads phaseIndex and elapsedSeconds for display. It writes them only in the button handler.
 */
package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.avatar.pressable
import app.ui.theme.blueAccent
import app.ui.theme.deepGrayAccent

/**
 * phaseIndex must be a valid index into both phaseLabels and phaseDurations, or composition
 * throws. The state objects should stay the same across recompositions, because the remembered
 * click handler keeps the ones it first captured.
 */
@Composable
fun ColumnScope.BreathPanelContent(
    breathScale: State<Float>,
    phaseLabels: List<String>,
    phaseDurations: List<Int>,
    phaseIndex: MutableState<Int>,
    elapsedSeconds: MutableState<Int>,
    circleMode: MutableState<Boolean>
) {
    // The outer box is 260dp tall and does not clip. A scale above about 1.13 (260 / 230) makes
    // the circle draw past its height.
    Box(
        modifier = Modifier.fillMaxWidth().height(260.dp),
        contentAlignment = Alignment.Center
    ) {
        // Scale is applied before clip and background, so the whole gradient circle grows and
        // shrinks together.
        Box(
            modifier = Modifier
                .size(230.dp)
                .scale(breathScale.value)
                .clip(CircleShape)
                .background(
                    brush = Brush.radialGradient(
                        colors = listOf(
                            blueAccent.copy(alpha = 0.36f),
                            deepGrayAccent.copy(alpha = 0.10f),
                            Color.Transparent
                        )
                    )
                )
        )
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text(phaseLabels[phaseIndex.value], color = blueAccent, fontSize = 26.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(4.dp))
            // The countdown is the phase duration minus elapsedSeconds. For a 4-second phase with
            // 1 second elapsed it shows 3. It goes negative if elapsed passes the duration.
            Text(
                (phaseDurations[phaseIndex.value] - elapsedSeconds.value).toString(),
                fontSize = 40.sp,
                fontWeight = FontWeight.Bold
            )
            Text(
                if (circleMode.value) "跟着圆圈的节奏" else "4-4-4-4 方箱呼吸",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 10.sp
            )
        }
    }
    Spacer(Modifier.height(10.dp))
    // While circle mode is on, the button has a faint solid fill. While it is off, the button has
    // a blue gradient.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(15.dp))
            .background(
                brush = if (circleMode.value) {
                    SolidColor(
                        MaterialTheme.colorScheme.onSurface.copy(alpha = 0.06f)
                    )
                } else {
                    Brush.linearGradient(listOf(blueAccent, blueAccent.copy(alpha = 0.75f)))
                }
            )
            .pressable(onClick = remember {
                {
                    circleMode.value = !circleMode.value
                    // Toggling the mode also resets the phase and elapsed counters to zero. The
                    // new mode then starts at the first phase with its full duration.
                    phaseIndex.value = 0
                    elapsedSeconds.value = 0
                }
            })
            .padding(vertical = 13.dp),
        contentAlignment = Alignment.Center
    ) {
        // The label and text colour follow the fill: white text on the blue gradient, onSurface
        // text on the faint fill.
        Text(
            if (circleMode.value) "结束" else "开始呼吸",
            color = if (circleMode.value) MaterialTheme.colorScheme.onSurface else Color.White,
            fontSize = 13.5.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
