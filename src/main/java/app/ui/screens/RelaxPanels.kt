/*
 * Builds a relaxation screen with three panels picked by a segmented control. The white-noise
 * panel has a volume slider and a sound list. The breathing panel runs a four-phase timer whose
 * label scales with each phase. The counter panel plays a wooden fish sound on each tap. Sound
 * goes through SoundEngine. The counter saves its value in SharedPreferences, while the breathing
 * and noise panels keep their state only in remember, so it resets when their tab is left.
 * Playback is stopped through stopPlayback only when RelaxScreen itself leaves composition.
 */
@file:JvmName("RelaxPanels")

package app.ui.screens

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Air
import androidx.compose.material.icons.outlined.WaterDrop
import androidx.compose.material.icons.outlined.Waves
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.theme.LocalAccentColor
import app.ui.theme.LocalAnimationsEnabled
import app.ui.theme.cardSpacing
import app.ui.screens.ToolCard
import app.ui.avatar.Segmented
import kotlinx.coroutines.delay
import com.dalvanix.wanxiang.core.SoundEngine

/**
 * Each entry is (id, label, icon). The id is compared with playingIndex.value to mark the playing
 * row and is passed to SoundToggle.
 */
internal val soundOptions = listOf(
    Triple(
        0,
        "雨声",
        Icons.Outlined.WaterDrop
    ),
    Triple(
        1,
        "海浪",
        Icons.Outlined.Waves
    ),
    Triple(
        2,
        "风扇",
        Icons.Outlined.Air
    ),
)

@Composable
internal fun BreathPanel() {
    // running flips when the phase label is tapped. idx indexes both phases and phaseSecs and
    // stays where it stopped, so resuming restarts that phase at its full length.
    var running by remember { mutableStateOf(false) }
    var idx by remember { mutableStateOf(0) }
    var remaining by remember { mutableStateOf(0) }
    val phases = listOf("吸气", "屏息", "呼气", "屏息")
    val phaseSecs = listOf(4, 4, 4, 4)
    // Keyed on running, so a toggle cancels the current loop and starts a new one, which exits at
    // once when running is false. After idx 3, (3 + 1) % 4 wraps back to 0.
    LaunchedEffect(running) {
        // Counts each phase down second by second, then moves on to the next phase.
        while (running) {
            remaining = phaseSecs[idx]
            while (remaining > 0) {
                delay(1000)
                remaining--
            }
            idx = (idx + 1) % phaseSecs.size
        }
    }
    val animationsEnabled = LocalAnimationsEnabled.current
    // The scale target is 1 in phases 0 and 1 and 0.52 in phases 2 and 3, so the label grows while
    // inhaling, holds, shrinks while exhaling and holds. The 4000 ms linear tween matches a 4 s
    // phase. When stopped, the scale settles to 0.72 in 360 ms; with animations off the target is
    // always 0.72 with a 1 ms duration.
    val size = androidx.compose.animation.core.animateFloatAsState(
        targetValue = if (running && animationsEnabled) {
            when (idx) {
                0 -> 1f
                2 -> 0.52f
                else -> if (idx == 1) 1f else 0.52f
            }
        } else 0.72f,
        animationSpec = androidx.compose.animation.core.tween(
            durationMillis = if (!animationsEnabled) 1 else if (running) 4000 else 360,
            easing = androidx.compose.animation.core.LinearEasing,
        ),
        label = "breath",
    )
    ToolCard(
        contentPadding = PaddingValues(22.dp),
    ) {
        Text(
            text = phases[idx],
            modifier = Modifier
                .scale(size.value)
                .clickable { running = !running },
        )
        // Shows the countdown while running, otherwise the full length of the current phase.
        Text(text = if (running) "$remaining" else "${phaseSecs[idx]}")
    }
    Spacer(Modifier.height(10.dp))
    Text(
        text = "吸满 4 秒、屏 4 秒、呼 4 秒、再屏 4 秒。做 4 轮通常就能慢下来。",
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        fontSize = 10.5.sp,
    )
}

@Composable
internal fun MuyuPanel() {
    val context = LocalContext.current
    // Remembered, so the preferences lookup runs once while the panel stays composed.
    val prefs = remember {
        context.applicationContext.getSharedPreferences(
            "wanxiang_relax",
            Context.MODE_PRIVATE,
        )
    }
    // Starts from the saved count; coerceAtLeast turns a negative stored value into 0.
    var count by remember {
        mutableStateOf(
            prefs.getInt("wx_relax_muyu_count", 0).coerceAtLeast(0),
        )
    }
    // Writes the count on every change, including once on first composition. apply saves
    // asynchronously, so a tap does not wait on storage.
    LaunchedEffect(count) {
        prefs.edit().putInt("wx_relax_muyu_count", count).apply()
    }
    val haptic = LocalHapticFeedback.current
    val accent = LocalAccentColor.current

    ToolCard(
        contentPadding = PaddingValues(24.dp),
    ) {
        Text(
            text = "$count",
            color = accent,
            modifier = Modifier.clickable {
                // Each tap gives haptic feedback, plays the sound and then increments, which
                // triggers the save effect again.
                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                SoundEngine.woodfish()
                count++
            },
        )
    }
    Spacer(Modifier.height(10.dp))
    Text(
        text = "声音同样是现场合成的：一段 430Hz 的衰减正弦，加一点起音噪声。",
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        fontSize = 10.5.sp,
    )
}

@Composable
internal fun NoisePanel() {
    // The state object is kept, not just its value, so it can be handed to SoundToggle. It
    // restarts at 0.55 each time the panel is newly composed.
    val volumeState = remember { mutableStateOf(0.55f) }
    var volume by volumeState
    ToolCard(
        contentPadding = PaddingValues(16.dp),
    ) {
        // The slider uses its default 0..1 range, and every change sets the engine volume
        // directly.
        Slider(
            value = volume,
            onValueChange = { volume = it; SoundEngine.setVolume(it) },
        )
    }
    Spacer(Modifier.height(12.dp))
    ToolCard(
        contentPadding = PaddingValues(16.dp),
    ) {
        soundOptions.forEach { (id, label, icon) ->
            Row(Modifier.clickable(onClick = SoundToggle(playingIndex.value == id, id, volumeState)), verticalAlignment = Alignment.CenterVertically) {
                Icon(icon, contentDescription = null)
                Text(label)
                // Only the row whose id equals playingIndex.value gets the playing suffix.
                if (playingIndex.value == id) Text(" · 播放中", color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
    }
}

@Composable
fun RelaxScreen() {
    // Tab 0 is white noise, 1 is breathing, and any other value shows the counter panel.
    var tab by remember { mutableStateOf(0) }
    // Runs once; onDispose stops playback when the screen leaves composition. Switching tabs does
    // not reach this, so this does not stop sound started in the noise panel when another tab is
    // chosen.
    DisposableEffect(Unit) {
        onDispose { stopPlayback() }
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = cardSpacing, vertical = 0.dp),
        verticalArrangement = Arrangement.Top,
    ) {
        Spacer(Modifier.height(4.dp))
        // onSelect is remembered, so the same lambda instance is passed on every recomposition.
        Segmented(
            options = listOf("白噪音", "呼吸", "木鱼"),
            selectedIndex = tab,
            onSelect = remember {
                { index: Int -> tab = index }
            },
            modifier = Modifier.fillMaxWidth(),
        )
        Spacer(Modifier.height(16.dp))
        when (tab) {
            0 -> NoisePanel()
            1 -> BreathPanel()
            else -> MuyuPanel()
        }
        Spacer(Modifier.height(26.dp))
    }
}

/** The wooden fish count as the tap handler and the saver read it. */
fun readMuyuCount(count: MutableState<Int>): Int = count.value
