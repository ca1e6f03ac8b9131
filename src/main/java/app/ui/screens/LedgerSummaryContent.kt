/*
 * Shows a monthly ledger summary inside a Column: a month label with two buttons that step the
 * caller-owned month state back or forward, the expense in large type, then income and balance in
 * one row. The buttons only change month.value, so the caller must supply expense and income for
 * the new month.
 */
package app.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalvanix.wanxiang.data.fmtMoney
import java.time.YearMonth

@Composable
fun ColumnScope.LedgerSummaryContent(expense: Double, month: MutableState<YearMonth>, income: Double) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // Weight 1f gives the label all width the buttons leave, pushing them to the row's end.
        Text("${month.value.year} 年 ${month.value.monthValue} 月", Modifier.weight(1f), Color.White.copy(0.8f), 11.sp)
        // minusMonths rolls over the year, e.g. January 2024 becomes December 2023.
        navButton("‹") { month.value = month.value.minusMonths(1) }
        Spacer(Modifier.width(6.dp))
        navButton("›") { month.value = month.value.plusMonths(1) }
    }
    Spacer(Modifier.height(8.dp))
    Text("¥" + fmtMoney(expense), color = Color.White, fontSize = 34.sp, fontWeight = FontWeight.Bold, letterSpacing = (-1.2).sp)
    Text("本月支出", color = Color.White.copy(0.65f), fontSize = 11.sp)
    Spacer(Modifier.height(12.dp))
    Row {
        Column(Modifier.weight(1f)) {
            Text("收入 ¥" + fmtMoney(income), color = Color.White.copy(0.9f), fontSize = 11.sp)
        }
        Column {
            // Balance can be negative, e.g. income 3000 minus expense 3500 passes -500 to
            // fmtMoney.
            Text("结余 ¥" + fmtMoney(income - expense), color = Color.White.copy(0.9f), fontSize = 11.sp)
        }
    }
}
