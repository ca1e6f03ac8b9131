/*
 * Renders a bill summary row inside a column: an icon bubble, two lines describing the first bill
 * in appData.bills, and a trailing label in the icon's tint. Only the list's first entry is read.
 * An empty list switches both lines to placeholder text.
 */
package app.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.ui.screens.ToolIconBubble
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.BillRecord
import com.dalvanix.wanxiang.data.fmtMoney

/** 账单卡 */
@Composable
fun ColumnScope.BillCardContent(appData: AppData, iconTint: Color) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        ToolIconBubble(Icons.Filled.DateRange, iconTint, 38.dp, null)
        Spacer(Modifier.width(12.dp))
        // weight(1f) gives this column all leftover row width, which keeps the trailing label
        // pinned to the right edge.
        Column(Modifier.weight(1f)) {
            // firstOrNull yields null on an empty list, and that null picks the placeholder branch
            // in both Text calls below.
            val bill = appData.bills.firstOrNull()
            Text(if (bill != null) "${bill.month} 账单" else "还没有账单",
                fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
            // With three items, this reads "¥" + fmtMoney(total) + " · 3 个分项". With no items, the
            // suffix becomes " · 仅总额".
            Text(
                if (bill != null) "¥" + fmtMoney(bill.total) + (if (bill.items.isNotEmpty()) " · ${bill.items.size} 个分项" else " · 仅总额") else "点这里发指令自动获取",
                fontSize = 10.5.sp, color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        // Only the label is drawn here, with no click handler attached.
        Text("查看 →", color = iconTint, fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
    }
}
