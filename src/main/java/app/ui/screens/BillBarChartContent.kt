/*
 * Draws a small bar chart of up to six bill totals with a row of month labels beneath it, both
 * built from one trimmed list so each label lines up in order with its bar.
 */
package app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.ui.screens.ToolBars
import com.dalvanix.wanxiang.data.BillRecord
import com.dalvanix.wanxiang.data.monthShort

@Composable
fun ColumnScope.BillBarChartContent(records: List<BillRecord>) {
    // Takes the first six records and reverses them, so the first record in the input lands last;
    // fewer than six records are all shown.
    val monthlyRecords = records.take(6).reversed()
    ToolBars(
        monthlyRecords.map { it.total.toFloat() },
        Modifier
            .fillMaxWidth()
            .height(72.dp),
        Color(0xFF2DD4BF),
        0f,
        false
    )
    Spacer(Modifier.height(6.dp))
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
        // SpaceBetween spreads the labels across the full width under the bars.
        monthlyRecords.forEach { Text(monthShort(it.month), fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant) }
    }
}
