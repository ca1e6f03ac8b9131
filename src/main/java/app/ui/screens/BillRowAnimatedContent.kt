/*
 * Renders the expanded detail of a bill row inside an animated visibility scope: a divider, then
 * either a note or one line per item, then an action row, and finally a clipped excerpt of the raw
 * text. The caller supplies the record, whether requery is offered and both callbacks, so nothing
 * here holds state and taps are only forwarded to onRequery or onDelete.
 */
package app.ui.screens

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.avatar.LinkText
import app.ui.avatar.pressable
import app.ui.theme.blueAccent
import app.ui.theme.lightRoseAccent
import com.dalvanix.wanxiang.data.BillRecord
import com.dalvanix.wanxiang.data.fmtMoney

// 展开后的详细内容（分项 + 操作 + 原文）
@Composable
internal fun AnimatedVisibilityScope.BillRowAnimatedContent(
    record: BillRecord,
    showRequery: Boolean,
    onRequery: () -> Unit,
    onDelete: () -> Unit,
) {
    Column(
        modifier = Modifier.padding(start = 14.dp, end = 14.dp, bottom = 14.dp),
        verticalArrangement = Arrangement.Top,
    ) {
        // The divider is a 1dp tall full-width box filled with the outline colour at 40% alpha.
        Box(
            Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(MaterialTheme.colorScheme.outline.copy(alpha = 0.4f))
        )
        Spacer(Modifier.height(10.dp))

        // With no items, a single note says only the total was parsed, so the row never renders an
        // empty list.
        if (record.items.isEmpty()) {
            Text(
                "这条只解析到总额，没有分项。",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 10.5.sp,
            )
        } else {
            record.items.forEach { it ->
                Row(
                    Modifier
                        .fillMaxWidth()
                        .padding(vertical = 3.dp),
                ) {
                    // Weight 1f gives the name all leftover width, which pushes each amount to the
                    // right edge of its line.
                    Text(
                        it.name,
                        modifier = Modifier.weight(1f),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 11.sp,
                    )
                    // Each amount goes through fmtMoney and gets a yuan sign in front.
                    Text(
                        "¥" + fmtMoney(it.amount),
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Medium,
                    )
                }
            }
        }

        Spacer(Modifier.height(8.dp))

        // 操作区：重新查询 + 删除
        Row(horizontalArrangement = Arrangement.spacedBy(16.dp), verticalAlignment = Alignment.CenterVertically) {
            // The requery link appears only when showRequery is true, while the delete control
            // below is always shown.
            if (showRequery) {
                LinkText("重新查询", blueAccent, onClick = onRequery)
            }
            // 删除按钮
            Box(
                Modifier
                    .heightIn(min = 44.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .pressable(onClick = onDelete)
                    .padding(horizontal = 10.dp),
                contentAlignment = Alignment.Center,
            ) {
                // The surrounding box has a minimum height of 44dp, so the delete tap target stays
                // that tall even though the label is 12sp. The whole rounded box calls onDelete
                // when pressed.
                Text(
                    "删除这期",
                    color = lightRoseAccent,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
        }

        // A raw text that is empty or only whitespace skips both the spacer and the excerpt.
        if (!record.raw.isBlank()) {
            Spacer(Modifier.height(8.dp))
            // Only the first 160 characters are shown, with no ellipsis added. A 300-character raw
            // text shows characters 0 to 159, and shorter text appears whole.
            val trimmed = record.raw.take(160)
            Text(
                trimmed,
                color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.75f),
                fontSize = 11.sp,
                lineHeight = 13.sp,
            )
        }
    }
}
