/*
 * Renders the body of a card that reports one freshly parsed result, emitted through invoke into
 * the column the caller is composing. A header shows a check bubble and the parsed summary, a
 * clipped preview of the raw text follows, and the action row is chosen by parsed.hasAnything. The
 * card holds no state of its own: it reads parsed on each composition and only forwards clicks to
 * the two callbacks it was built with.
 */
package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.avatar.IconBubble
import app.ui.avatar.LinkText
import app.ui.avatar.pressable
import app.ui.theme.amberAccent
import com.dalvanix.wanxiang.data.ParsedResult

/**
 * Source form of the decompiled NewDataCardContent.kt (left out of the build). Card body for a newly
 * parsed result: header row with an icon and title/summary, a raw-text preview, then an action row.
 * onConfirm is reachable only when parsed.hasAnything is true; both other buttons call onDismiss.
 */
class NewDataCardContent(
    val parsed: ParsedResult,
    val onDismiss: () -> Unit,
    val onConfirm: () -> Unit,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // One accent value colours the label, the check bubble and the confirm pill, so changing
        // it here recolours all three together.
        val accent = amberAccent
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconBubble(Icons.Filled.Check, accent, 34.dp)
            Spacer(Modifier.width(10.dp))
            // weight(1f) gives the text column whatever width is left after the 34dp bubble and
            // the 10dp gap, so a long summary wraps inside the card instead of widening the row.
            Column(Modifier.weight(1f)) {
                Text("识别到一条新数据", color = accent, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                Text(parsed.summary(), Modifier.padding(top = 2.dp), fontSize = 15.sp, fontWeight = FontWeight.Bold)
            }
        }
        // 原文预览，最多两行
        Text(parsed.raw.take(90), Modifier.padding(top = 8.dp), color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 10.5.sp, lineHeight = 15.sp, overflow = TextOverflow.Ellipsis, maxLines = 2)
        // End arrangement pushes the links and the pill to the right edge of the full-width row.
        Row(Modifier.fillMaxWidth().padding(top = 10.dp), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.CenterVertically) {
            if (parsed.hasAnything) {
                LinkText("忽略", MaterialTheme.colorScheme.onSurfaceVariant, onDismiss)
                Spacer(Modifier.width(14.dp))
                // Clip comes before background so the amber fill follows the 10dp rounded corners,
                // and pressable comes before padding so the whole padded pill is the touch target,
                // not just the label.
                Box(Modifier.clip(RoundedCornerShape(10.dp)).background(accent).pressable(onClick = onConfirm).padding(horizontal = 14.dp, vertical = 7.dp)) {
                    Text("确认写入", color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
                }
            } else {
                LinkText("知道了", MaterialTheme.colorScheme.onSurfaceVariant, onDismiss)
            }
        }
    }
}
