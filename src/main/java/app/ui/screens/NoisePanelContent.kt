/*
 * Renders the white-noise panel straight into the caller's Column: a row of equal-width sound
 * tiles, a volume slider and a closing note. The `volume` state passed to the constructor is shown
 * by the slider, written by its change handler and handed to every tile's tap handler, so all
 * three share one value. A tile is active when its id equals `playingIndex.value`, and that choice
 * drives its gradient, icon tint and status text.
 */
package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.avatar.pressable
import app.ui.screens.toolPressable
import app.ui.theme.blueAccent
import app.ui.theme.deepGrayAccent

// 白噪音面板：声音按钮 + 音量 + 说明。
internal class NoisePanelContent(private val volume: MutableState<Float>) {
    /**
     * As a ColumnScope extension it adds its children to the surrounding Column directly, with no
     * layout of its own, which is what lets the tiles below use `weight`.
     */
    @Composable
    operator fun ColumnScope.invoke() {
            Row(horizontalArrangement = Arrangement.spacedBy(9.dp)) {
                // Each option is unpacked as (id, label, icon). `weight(1f)` on every tile splits
                // the row evenly, so three options each get a third of the width left after the
                // 9.dp gaps.
                soundOptions.forEach { (id, label, icon) ->
                    val active = playingIndex.value == id
                    // The tap handler is remembered with `active` and `id` as keys, so a new
                    // SoundToggle is built when a tile switches between playing and idle. Without
                    // `active` as a key, the handler would keep the state it saw at first
                    // composition.
                    Column(
                        horizontalAlignment = Alignment.CenterHorizontally,
                        modifier = Modifier
                            .weight(1f)
                            .clip(RoundedCornerShape(16.dp))
                            .background(
                                Brush.verticalGradient(
                                    if (active) listOf(blueAccent.copy(alpha = 0.28f), deepGrayAccent.copy(alpha = 0.12f))
                                    else listOf(MaterialTheme.colorScheme.onSurface.copy(alpha = 0.05f), MaterialTheme.colorScheme.onSurface.copy(alpha = 0.02f))
                                )
                            )
                            .toolPressable(onTap = remember(active, id) { SoundToggle(active, id, volume) })
                            .padding(vertical = 16.dp)
                    ) {
                        // The icon has a null content description, so the label text below is what
                        // names the tile.
                        Icon(icon, null, Modifier.size(24.dp), tint = if (active) blueAccent else MaterialTheme.colorScheme.onSurfaceVariant)
                        Spacer(Modifier.height(6.dp))
                        Text(label, fontWeight = FontWeight.SemiBold, fontSize = 11.sp)
                        // Shows "playing" on the active tile and "tap to play" on the others.
                        Text(
                            if (active) "播放中" else "点击播放",
                            fontSize = 10.sp,
                            color = if (active) blueAccent else MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                }
            }
            Spacer(Modifier.height(16.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("音量", fontSize = 10.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                Spacer(Modifier.width(10.dp))
                // With no `valueRange` given, the slider uses its default range of 0 to 1. Its
                // handler is remembered with no keys and is built once around the same `volume`
                // object.
                Slider(
                    value = volume.value,
                    onValueChange = remember { StateUpdater(volume as MutableState<Any>, 19) as (Float) -> Unit },
                    colors = SliderDefaults.colors(
                        thumbColor = blueAccent,
                        activeTrackColor = blueAccent,
                        inactiveTrackColor = blueAccent.copy(alpha = 0.2f)
                    ),
                    modifier = Modifier.weight(1f)
                )
            }
            // Note telling the user the sound is made in real time, needs no bundled audio and
            // needs no network.
            Text(
                "声音是实时合成的，不占安装包，也不需要联网。",
                fontSize = 10.5.sp,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
    }

}
