/*
 * Draws chat bubbles for file, location and voice messages, plus a dialog for reporting content.
 * Each bubble reads its fields from a JSONObject, using a default whenever a key is missing. Each
 * bubble takes its colors from `mine`: the primary color for the user's own messages, and a faint
 * onSurface tint otherwise. Taps are handed back through callbacks: the file bubble passes its key
 * and the location bubble passes its url. The voice bubble keeps its playing flag locally, and the
 * dialog starts a report job in a coroutine scope.
 */
package app.social.ui

import androidx.compose.animation.core.animateFloat
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.InsertDriveFile
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Renders a tappable file entry and reports the message key, not the file name, to `onTap`.
 */
@Composable
fun FileBubble(key: String, j: JSONObject, mine: Boolean, onTap: (String) -> Unit) {
    val name = j.optString("name", "文件")
    val size = j.optLong("size", 0)
    // Uses binary units and picks the largest one that fits: 1572864 bytes shows "1.5 MB", 2048
    // shows "2 KB" and 512 shows "512 B". A missing size shows "0 B". String.format follows the
    // default locale, so the decimal separator can vary.
    val sizeStr = when {
        size >= 1024 * 1024 -> String.format("%.1f MB", size / 1024f / 1024f)
        size >= 1024 -> String.format("%.0f KB", size / 1024f)
        else -> "$size B"
    }
    val fg = if (mine) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurface
    val bubbleColor = if (mine) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.06f)
    Row(
        Modifier.clip(RoundedCornerShape(14.dp)).background(bubbleColor)
            .clickable { onTap(key) }
            .padding(horizontal = 12.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(Icons.Filled.InsertDriveFile, contentDescription = "文件", tint = fg, modifier = Modifier.size(22.dp))
        Spacer(Modifier.width(9.dp))
        Column {
            // Long names are cut to a single line, so the bubble never grows taller for them.
            Text(name, color = fg, fontSize = 13.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
            Text("文件 · $sizeStr", color = fg.copy(alpha = 0.75f), fontSize = 10.sp)
        }
    }
}

/**
 * Unlike the file bubble, a tap sends the url rather than a key. `body` is only shown as a
 * caption.
 */
@Composable
fun LocationBubble(body: String, j: JSONObject, mine: Boolean, onTap: (String) -> Unit) {
    val label = j.optString("label", "位置")
    val url = j.optString("url", "")
    val fg = if (mine) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurface
    val bubbleColor = if (mine) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.06f)
    // A whitespace-only url counts as missing. In that case the bubble is dimmed to half alpha and
    // made unclickable, so `onTap` is never called with a blank url.
    val hasUrl = !url.isBlank()
    Column(
        Modifier.clip(RoundedCornerShape(14.dp)).background(bubbleColor)
            .alpha(if (hasUrl) 1f else 0.5f)
            .clickable(enabled = hasUrl) { onTap(url) }
            .padding(horizontal = 12.dp, vertical = 10.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Filled.LocationOn, contentDescription = "位置", tint = fg, modifier = Modifier.size(18.dp))
            Spacer(Modifier.width(7.dp))
            Text(label, color = fg, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
        }
        Spacer(Modifier.height(3.dp))
        Text(body, color = fg.copy(alpha = 0.75f), fontSize = 10.sp)
        Spacer(Modifier.height(2.dp))
        Text(
            text = if (!url.isBlank()) "点击查看地图" else "仅位置信息（无地图链接）",
            color = fg.copy(alpha = 0.60f),
            fontSize = 9.5.sp
        )
    }
}

/**
 * Plays no audio. A tap only toggles `isPlaying`, which changes how the waveform bars look.
 */
@Composable
fun VoiceBubble(key: String, j: JSONObject, mine: Boolean) {
    val ctx = LocalContext.current
    val duration = j.optInt("duration", 0)
    // Keyed on `key`, so when a reused slot shows a different message, the bubble starts out not
    // playing.
    val isPlaying = remember(key) { mutableStateOf(false) }
    val fg = if (mine) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurface
    val bubbleColor = if (mine) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.06f)
    // When this is false, the bars keep their fixed heights even while playing; only their alpha
    // changes.
    val anim = app.ui.theme.LocalAnimationsEnabled.current
    // The transition runs all the time. `phase` sweeps from 0 to 1 and back, taking 760 ms each
    // way.
    val t = androidx.compose.animation.core.rememberInfiniteTransition(label = "voiceWave")
    val phase by t.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = androidx.compose.animation.core.infiniteRepeatable(
            androidx.compose.animation.core.tween(760),
            androidx.compose.animation.core.RepeatMode.Reverse
        ),
        label = "voicePhase"
    )
    // Waveform bar count derived from duration
    Row(
        Modifier.clip(RoundedCornerShape(14.dp)).background(bubbleColor)
            .clickable { isPlaying.value = !isPlaying.value }
            .padding(horizontal = 12.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(Icons.Filled.Mic, contentDescription = "语音", tint = fg, modifier = Modifier.size(18.dp))
        Spacer(Modifier.width(8.dp))
        // Duration is clamped to 1..60 and then halved. A duration of 0 gives 3 bars, 10 gives 8,
        // and anything of 30 or more reaches the cap of 18.
        val bars = (3 + (duration.coerceIn(1, 60) / 2)).coerceAtMost(18)
        Row(verticalAlignment = Alignment.CenterVertically) {
            for (i in 0 until bars) {
                // Sets a fixed height pattern that repeats every 9 bars with values from 5 to 13.
                // For example, i=0 gives 5, i=1 gives 12, i=2 gives 10 and i=3 gives 8.
                val h = 5 + ((i * 7) % 9)
                // Sets the scale for playback. The scale stays between 0.55 and 1, and
                // `phase*6.28` covers about one sine period. The `i*0.7` term shifts each bar so
                // the bars move out of step.
                val wv = if (isPlaying.value && anim) (0.55f + 0.45f * kotlin.math.abs(kotlin.math.sin((i * 0.7f) + (phase * 6.28f)))) else 1f
                Spacer(Modifier.padding(end = 2.dp).width(2.dp).height((h * wv).dp)
                    .clip(RoundedCornerShape(1.dp))
                    .background(fg.copy(alpha = if (isPlaying.value) 0.95f else 0.5f)))
            }
        }
        Spacer(Modifier.width(8.dp))
        // Shows the raw, unclamped duration followed by a double-quote mark.
        Text("${duration}\"", color = fg.copy(alpha = 0.8f), fontSize = 11.sp, maxLines = 1)
    }
}

@Composable
fun ReportDialog(targetType: String, targetId: String, onDismiss: () -> Unit, title: String) {
    // Coroutines launched here are tied to this composition, so they are cancelled if the dialog
    // leaves it.
    val scroll = rememberCoroutineScope()
    val reasons = listOf("色情低俗", "骚扰辱骂", "虚假信息", "诈骗", "侵犯隐私", "其他")
    // An empty string means no reason has been chosen yet, and the submit button stays disabled
    // until one is picked.
    val selected = remember { mutableStateOf("") }
    val loading = remember { mutableStateOf(false) }
    // While a submit is in progress, outside taps and back presses are ignored. `ReportSubmitJob`
    // receives the `selected` state object itself, not a snapshot of its value.
    AlertDialog(
        onDismissRequest = { if (!loading.value) onDismiss() },
        confirmButton = {
            // The busy flag is set before the submit starts; the dialog closes when it ends.
            TextButton(
                onClick = { loading.value = true; scroll.launch { ReportSubmitJob(onDismiss, targetType, targetId, selected) } },
                enabled = selected.value.isNotBlank() && !loading.value,
            ) { Text(if (loading.value) "提交中…" else "提交") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("取消") } },
        title = { Text(title) },
        text = {
            Column {
                // Rows stop accepting taps while loading, so the chosen reason cannot change
                // during a submit.
                reasons.forEach { reason ->
                    Row(
                        Modifier.clickable(enabled = !loading.value) { selected.value = reason },
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // A null onClick leaves tap handling to the surrounding row, so the radio
                        // button only displays the selection.
                        RadioButton(selected = selected.value == reason, onClick = null)
                        Text(reason)
                    }
                }
            }
        }
    )
}
