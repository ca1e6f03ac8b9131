/*
 * Renders the detector panel from caller-owned state: a large decibel readout with a status
 * phrase, a bar filled in proportion to the level, a start/stop button, a clear-chart button and
 * microphone permission hints. Every value is read from the passed MutableFloatState and
 * MutableState holders, so the panel recomposes whenever whoever writes them changes the level or
 * a flag. The state holders are handed unchanged to RecordingAction, which becomes the main
 * button's click handler, so any state change caused by a tap happens outside this function.
 */
package app.ui.screens

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.avatar.pressable
import app.ui.theme.LocalAccentColor
import androidx.activity.compose.ManagedActivityResultLauncher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import app.ui.screens.OpenSettingsLambda

/**
 * 检测面板内容：分贝读数、音量条、开始检测/清空图表按钮与权限提示。
 *
 * @param decibelLevel 实时分贝状态
 * @param recording 是否正在录音
 * @param permissionGranted 录音权限状态
 * @param chartEntries 图表数据状态
 */
@Composable
internal fun ColumnScope.DecibelMeterContent(
    recorder: CoroutineScope,
    context: Context,
    decibelLevel: MutableFloatState,
    recording: MutableState<Boolean>,
    peakLevel: MutableState<Job?>,
    permissionGranted: MutableState<Boolean>,
    chartEntries: SnapshotStateList<Float>,
    callbacks: ManagedActivityResultLauncher<String, Boolean>,
    settingsDenied: Boolean,
) {
    // The fixed 150 dp height keeps the rows below from shifting as the readout text changes width
    // or the status phrase changes.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(150.dp),
        contentAlignment = Alignment.Center,
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // Zero or below means there is no reading yet, so it shows "--". Otherwise the value
            // is truncated, not rounded, so 62.8 shows 62.
            Text(
                text = if (decibelLevel.floatValue <= 0f) "--" else decibelLevel.floatValue.toInt().toString(),
                color = levelColor(decibelLevel.floatValue),
                fontSize = 68.sp,
                fontWeight = FontWeight.Bold,
                letterSpacing = (-3).sp,
            )
            Text(
                text = "dB",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 12.sp,
            )
            Spacer(Modifier.height(4.dp))
            // The checks run in order and each upper bound is strict, so exactly 55 falls into
            // "有点吵" and 85 or more gets the hearing warning. The <= 0 case must stay first or an
            // idle meter would read as "很安静".
            val statusText = when {
                decibelLevel.floatValue <= 0f -> "等待开始"
                decibelLevel.floatValue < 40f -> "很安静"
                decibelLevel.floatValue < 55f -> "一般环境"
                decibelLevel.floatValue < 70f -> "有点吵"
                decibelLevel.floatValue < 85f -> "很吵"
                else -> "太吵了，注意听力"
            }
            Text(
                text = statusText,
                color = levelColor(decibelLevel.floatValue),
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }
    }
    // This is the track for the level bar, and the inner Box's fill fraction sets how much of it
    // is coloured. For example, 65 dB gives (65-20)/90 = 0.5. 15 dB gives a negative ratio that is
    // clamped to 0 and then raised to 0.01, so a sliver always stays visible. 120 dB clamps to 1.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(12.dp)
            .clip(CircleShape)
            .background(MaterialTheme.colorScheme.onSurface.copy(alpha = 0.07f)),
    ) {
        // 20 dB 到 110 dB 映射为 0..1 的填充比例
        Box(
            modifier = Modifier
                .fillMaxWidth(((decibelLevel.floatValue - 20f) / 90f).coerceIn(0f, 1f).coerceAtLeast(0.01f))
                .height(12.dp)
                .clip(CircleShape)
                .background(
                    Brush.horizontalGradient(
                        listOf(Color(0xFF3DDC97), Color(0xFFFFC46B), Color(0xFFFF7A90))
                    )
                ),
        )
    }
    // SpaceBetween spreads the four labels edge to edge; they are text only.
    Row(modifier = Modifier.fillMaxWidth().padding(top = 5.dp), horizontalArrangement = Arrangement.SpaceBetween) {
        listOf("安静 30", "一般 50", "吵闹 70", "很吵 90").forEach { Text(it, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 10.sp) }
    }
    Spacer(Modifier.height(18.dp))
    // The button's background, label and text colour all check recording first, so a running
    // session shows a faint solid fill with dark text whatever the permission flags say.
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // weight(1f) gives this button all the width left after the clear button's own width.
        // RecordingAction is built anew on each recomposition from the current holders and
        // settingsDenied.
        Box(
            modifier = Modifier
                .weight(1f)
                .height(46.dp)
                .clip(RoundedCornerShape(14.dp))
                .background(
                    if (recording.value) SolidColor(
                        MaterialTheme.colorScheme.onSurface.copy(alpha = 0.06f)
                    ) else Brush.linearGradient(
                        listOf(LocalAccentColor.current, LocalAccentColor.current.copy(alpha = 0.8f))
                    )
                )
                .pressable(onClick = RecordingAction(recorder, context, decibelLevel, recording, peakLevel, permissionGranted, chartEntries, callbacks, settingsDenied)),
            contentAlignment = Alignment.Center,
        ) {
            // The order sets precedence: recording, then settingsDenied, then missing permission.
            // "开始检测" appears only when permission is granted, settings have not denied it, and no
            // recording is running.
            val btnLabel = when {
                recording.value -> "停止"
                settingsDenied -> "去设置开启"
                !permissionGranted.value -> "授权并开始"
                else -> "开始检测"
            }
            Text(
                btnLabel,
                color = if (recording.value) MaterialTheme.colorScheme.onSurface else Color.White,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
            )
        }
        // The clear action is built inside remember with no keys, so the first instance, and the
        // chartEntries list it received, is reused on later recompositions.
        Box(
            modifier = Modifier
                .heightIn(min = 46.dp)
                .clip(RoundedCornerShape(8.dp))
                .pressable(onClick = remember { ChartClearAction(chartEntries, 9) })
                .padding(horizontal = 10.dp),
            contentAlignment = Alignment.Center,
        ) {
            Text("清空图表", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp)
        }
    }
    // The hints show only while permission is not granted. The red settings line inside this block
    // also requires settingsDenied.
    if (!permissionGranted.value) {
        Text(
            text = "需要麦克风权限才能读取环境音量。录音只在本机做 RMS 计算，不会保存任何音频。",
            modifier = Modifier.padding(top = 8.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 10.5.sp,
            lineHeight = 16.sp,
        )
        if (settingsDenied) {
            // This text is itself pressable and wired to OpenSettingsLambda, built from context,
            // in addition to the main button's handler.
            Text(
                text = "你已在系统设置中拒绝了该权限。点「去设置开启」进入应用详情页手动允许，回来后即可检测。",
                modifier = Modifier
                    .padding(top = 4.dp)
                    .pressable(onClick = OpenSettingsLambda(context, 0)),
                color = MaterialTheme.colorScheme.error,
                fontSize = 10.5.sp,
                lineHeight = 16.sp,
            )
        }
    }
}
