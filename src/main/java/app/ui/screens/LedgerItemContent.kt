/*
 * Draws one ledger entry as a row: a tinted category badge, the note and a date line, a signed
 * amount and a delete button. The income flag picks the badge tint, the amount colour and the
 * sign. Tapping delete removes nothing here. It only stores the entry in askDel, keyed with
 * remember(e), so the caller decides what follows.
 */
package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.avatar.pressable
import app.ui.theme.blueAccent
import app.ui.theme.lightRoseAccent
import com.dalvanix.wanxiang.data.Expense
import com.dalvanix.wanxiang.data.catLabel
import com.dalvanix.wanxiang.data.fmtMoney

@Composable
fun ColumnScope.LedgerItemContent(e: Expense, askDel: MutableState<Expense?>) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Income entries get a blue badge at 0.14 alpha, and other entries a rose badge at
            // 0.12 alpha. The badge shows the first element of the catLabel pair.
            Box(
                Modifier.size(36.dp).clip(RoundedCornerShape(11.dp)).background(
                    if (e.income) blueAccent.copy(alpha = 0.14f) else lightRoseAccent.copy(
                        alpha = 0.12f
                    )
                ), contentAlignment = Alignment.Center
            ) { Text(catLabel(e.cat).first, fontSize = 16.sp) }
            Spacer(Modifier.width(10.dp))
            // weight(1f) gives the text column all leftover width, which keeps the amount and the
            // delete button pinned to the right edge.
            Column(Modifier.weight(1f)) {
                // A blank or whitespace-only note falls back to the category name, which is the
                // second element of catLabel.
                Text(
                    e.note.ifBlank { catLabel(e.cat).second },
                    fontSize = 12.5.sp,
                    fontWeight = FontWeight.Medium
                )
                // drop(5) removes the first five characters, so a date in yyyy-MM-dd form shows
                // only MM-dd before the category name.
                Text(
                    e.date.drop(5) + " · " + catLabel(e.cat).second,
                    fontSize = 10.5.sp,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
            // The sign comes only from the income flag, and fmtMoney gets the raw amount. For
            // example, an expense of 12 renders as "-¥" followed by fmtMoney(12).
            Text(
                (if (e.income) "+" else "-") + "¥" + fmtMoney(e.amount),
                fontSize = 13.5.sp,
                fontWeight = FontWeight.Bold,
                color = if (e.income) blueAccent else MaterialTheme.colorScheme.onSurface
            )
            // 命中区域 44dp，图标仍小巧
            Box(
                Modifier.size(44.dp).clip(CircleShape)
                    .pressable(onClick = remember(e) { { askDel.value = e } }),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    Icons.Filled.Delete,
                    null,
                    Modifier.size(19.dp),
                    tint = MaterialTheme.colorScheme.error.copy(alpha = 0.75f)
                )
            }
        }
}
