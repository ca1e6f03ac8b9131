/*
 * Shows a focus screen whose segmented control switches between a pomodoro countdown and a
 * stopwatch, below two stat cards read from AppData. Each panel keeps its own timer state and
 * drives it with a LaunchedEffect loop keyed on its running flag, so toggling that flag starts or
 * cancels the ticking. When a countdown on the first preset reaches zero, the pomodoro panel
 * reports it through StoreUpdateAction and vibrates.
 */
package app.ui.screens

import android.os.SystemClock
import android.os.VibrationEffect
import android.os.Vibrator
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
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.listSaver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.actions.StoreUpdateAction
import app.ui.screens.ToolCard
import app.ui.avatar.Segmented
import app.ui.theme.cardSpacing
import app.ui.theme.darkTextColor
import app.ui.theme.WanxAccent
import com.dalvanix.wanxiang.data.AppData
import kotlinx.coroutines.delay
import java.util.Locale

// Name, minutes, color
val presets = listOf(
    Triple("专注", 25, WanxAccent),
    Triple("短休", 5, Color(0xFF3DDC97)),
    Triple("长休", 15, Color(0xFF5AB8FF)),
)

/**
 * Stores and restores the list of Long values unchanged, so StopwatchPanel can keep its lap list
 * across recreation with rememberSaveable.
 */
private val presetSaver = listSaver<List<Long>, Long>(
    save = { it },
    restore = { it },
)

/** Focus timer with a pomodoro mode and a stopwatch mode. */
@Composable
fun FocusScreen(data: AppData, store: StoreUpdateAction) {
    // 0 selects the pomodoro panel and any other value the stopwatch; rememberSaveable keeps the
    // choice across configuration changes.
    var mode by rememberSaveable { mutableStateOf(0) }
    Column(Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(horizontal = cardSpacing), verticalArrangement = Arrangement.Top) {
        Spacer(Modifier.height(4.dp))
        Segmented(listOf("番茄专注", "秒表"), mode, Modifier.fillMaxWidth()) { mode = it }
        Spacer(Modifier.height(14.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Stat("累计番茄", data.pomoDone.toString(), WanxAccent, Modifier.weight(1f))
            Stat("专注时长", "${data.focusMinutes} 分钟", Color(0xFFFF9F6B), Modifier.weight(1f))
        }
        Spacer(Modifier.height(14.dp))
        if (mode == 0) PomodoroPanel(store) else StopwatchPanel()
        Spacer(Modifier.height(26.dp))
    }
}

@Composable fun PomodoroPanel(store: StoreUpdateAction) {
    // Index into presets; changing it rekeys remaining and running below, so a new preset starts
    // stopped at its full length.
    var presetId by remember { mutableStateOf(0) }
    // Length in seconds, e.g. 25 minutes gives 1500.
    val total = presets[presetId].second * 60
    var remaining by remember(presetId) { mutableStateOf(total) }
    var running by remember(presetId) { mutableStateOf(false) }
    val context = LocalContext.current
    DisposableEffect(Unit) { onDispose { } }
    // Restarts whenever running or the preset changes; setting running to false cancels the loop
    // mid-delay, which is how pausing works.
    LaunchedEffect(running, presetId) {
        while (running && remaining > 0) { delay(1000); remaining -= 1 }
        // Reached only when the count hit zero while still running, not after a pause or
        // cancellation, so completion is reported once.
        if (running && remaining <= 0) {
            running = false
            // Only a finished countdown on the preset whose name matches the first entry counts as
            // a pomodoro; the short and long breaks are not recorded.
            if (presets[presetId].first == "专注") store.completePomodoro(25 * 60)
            context.getSystemService(Vibrator::class.java)?.vibrate(VibrationEffect.createOneShot(220, VibrationEffect.DEFAULT_AMPLITUDE))
        }
    }
    ToolCard(contentPadding = PaddingValues(20.dp)) {
        Column {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                presets.forEachIndexed { index, preset ->
                    TextButton(onClick = { presetId = index }) {
                        Text(preset.first, color = if (index == presetId) preset.third else MaterialTheme.colorScheme.onSurfaceVariant)
                    }
                }
            }
            // Shows whole minutes and leftover seconds, e.g. 1499 seconds gives "24:59".
            Text(String.format(Locale.CHINA, "%02d:%02d", remaining / 60, remaining % 60), color = presets[presetId].third, fontSize = 44.sp, fontWeight = FontWeight.Bold)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // After a countdown has finished, pressing start first restores the full length so
                // it does not stop again immediately at zero.
                Button(onClick = { if (!running && remaining <= 0) remaining = total; running = !running }) { Text(if (running) "暂停" else "开始") }
                // Stops and refills the countdown without recording anything.
                OutlinedButton(onClick = { running = false; remaining = total }) { Text("重置") }
            }
        }
    }
    Spacer(Modifier.height(12.dp))
    Text("完成后会震动提醒；专注满 25 分钟自动记一个番茄。", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 10.5.sp)
}

/**
 * Card showing a large coloured value above a small label; the caller's modifier sets its width,
 * e.g. equal weights in a Row.
 */
@Composable fun Stat(label: String, value: String, color: Color, modifier: Modifier) =
    ToolCard(modifier, contentPadding = PaddingValues(13.dp)) {
        Column {
            Text(value, color = color, fontSize = 20.sp, fontWeight = FontWeight.Bold)
            Text(label, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp)
        }
    }

@Composable fun StopwatchPanel() {
    // Milliseconds accumulated while running; saved so the reading survives recreation.
    var elapsed by rememberSaveable { mutableLongStateOf(0L) }
    var running by rememberSaveable { mutableStateOf(false) }
    // Newest lap first; each entry is the total elapsed time when the lap was taken, not the
    // length of that lap alone.
    var laps by rememberSaveable(stateSaver = presetSaver) { mutableStateOf(listOf<Long>()) }
    // Each loop adds the real time passed since the previous pass to elapsed; pausing cancels the loop.
    LaunchedEffect(running) { var last = SystemClock.elapsedRealtime(); while (running) { delay(10); val now = SystemClock.elapsedRealtime(); elapsed += now - last; last = now } }
    ToolCard(contentPadding = PaddingValues(20.dp)) {
        Column {
            Text(formatTime(elapsed), fontSize = 44.sp, fontWeight = FontWeight.Bold)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Button(onClick = { running = !running }) { Text(if (running) "暂停" else "开始") }
                OutlinedButton(onClick = {
                    // Records a lap while running, otherwise clears everything
                    if (running) laps = listOf(elapsed) + laps else { elapsed = 0L; laps = emptyList() }
                }) { Text(if (running) "计次" else "重置") }
            }
        }
    }
    // Because the list is newest first, index 0 is labelled with laps.size, so three laps are
    // shown as 3, 2, 1 from top to bottom.
    if (laps.isNotEmpty()) { Spacer(Modifier.height(12.dp)); ToolCard(contentPadding = PaddingValues(4.dp)) { Column { laps.forEachIndexed { i, v -> Text("第 ${laps.size - i} 圈  ${formatTime(v)}", color = darkTextColor, modifier = Modifier.padding(vertical = 6.dp)) } } } }
}

fun formatTime(ms: Long): String {
    // Splits milliseconds into minutes, seconds and hundredths, e.g. 83456 gives m = 1, s = 23, cs
    // = 45, shown as "01:23.45"; minutes are not wrapped into hours.
    val m = ms / 60000; val s = (ms % 60000) / 1000; val cs = (ms % 1000) / 10
    return String.format(Locale.CHINA, "%02d:%02d.%02d", m, s, cs)
}
