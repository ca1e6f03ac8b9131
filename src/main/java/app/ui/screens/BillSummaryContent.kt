/*
 * Renders the body of a pending-bill card inside a caller's Column: a month header, the total with
 * an item-count note, a short preview of the raw text, and two right-aligned links. It only reads
 * the ParsedResult and passes taps to the two callbacks, so every state change happens in the
 * caller.
 */
package app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalvanix.wanxiang.data.ParsedResult
import com.dalvanix.wanxiang.data.fmtMoney
import com.dalvanix.wanxiang.data.monthLabel
import app.ui.avatar.LinkText
import app.ui.theme.blueAccent

// 待写入账单卡内容
@Composable
internal fun ColumnScope.BillSummaryContent(
    result: ParsedResult, onDetails: () -> Unit, onWriteBill: () -> Unit
) {
    // Both fields must be non-null here; a null in either throws NullPointerException before
    // anything is drawn.
    val billMonth = result.billMonth!!; val billTotal = result.billTotal!!
    Text("识别到 ${monthLabel(billMonth)} 账单", color = blueAccent, fontSize = 11.sp, fontWeight = FontWeight.Bold)
    Spacer(Modifier.height(4.dp))
    Text(
        "¥${fmtMoney(billTotal)}" + if (result.billItems.isEmpty()) "　仅总额" else "　分项 ${result.billItems.size} 项",
        fontSize = 17.sp, fontWeight = FontWeight.Bold
    )
    // Only the first 70 characters of the raw text are taken, then clipped to two lines with an
    // ellipsis.
    Text(result.raw.take(70), Modifier.padding(top = 5.dp), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 10.sp, lineHeight = 15.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
    Row(Modifier.fillMaxWidth().padding(top = 8.dp),
        horizontalArrangement = Arrangement.End
    ) {
        LinkText("忽略", MaterialTheme.colorScheme.onSurfaceVariant) { onDetails() }
        Spacer(Modifier.width(14.dp))
        LinkText("写入账单", blueAccent) { onWriteBill() }
    }
}
