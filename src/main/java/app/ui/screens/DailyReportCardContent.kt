/*
 * Draws one full-width row of four overview cells from a daily report, and each cell's tap passes
 * a ToolId to onNavigate.
 */
package app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.fillMaxWidth
import app.ui.theme.LocalAccentColor
import app.ui.theme.blueAccent
import app.ui.theme.lightRoseAccent
import com.dalvanix.wanxiang.core.ToolLinks
import com.dalvanix.wanxiang.data.fmtMoney

/** 今日数据概览行：饮水、专注、待办、支出 */
class DailyReportCardContent(
    private val report: ToolLinks.DailyReport,
    private val onNavigate: (String) -> Unit,
) {

    @Composable
    operator fun invoke(scope: ColumnScope) {
        // The caller's ColumnScope becomes the receiver, so the row is laid out as a child of that
        // column.
        with(scope) {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start) {
                overviewCell("饮水", "${report.waterMl} ml", blueAccent) { onNavigate(ToolId.Health) }
                overviewCell("专注", "${report.focusMinutes} 分", LocalAccentColor.current) { onNavigate(ToolId.Timer) }
                overviewCell("待办", "${report.todosDone}/${report.todosTotal}", LocalAccentColor.current) { onNavigate(ToolId.Todo) }
                // The expense amount is formatted by fmtMoney and prefixed with a yuan sign.
                overviewCell("今日支出", "¥${fmtMoney(report.expense)}", lightRoseAccent) { onNavigate(ToolId.Expense) }
            }
        }
    }
}
