/*
 * Draws a horizontal bar chart of spending by category. Non-income expenses are grouped by
 * category and summed, and the pairs are sorted with ScreenComparator(3). Each category then
 * becomes one row: its icon, its name, a bar filled in proportion to its sum over the supplied
 * total, and the formatted amount. The total comes from the caller rather than from these sums, so
 * a bar's share depends on what the caller counts in it.
 */
package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.theme.lightRoseAccent
import com.dalvanix.wanxiang.data.Expense
import com.dalvanix.wanxiang.data.catLabel
import com.dalvanix.wanxiang.data.fmtMoney

class LedgerCategoryBars(
    private val expenses: List<Expense>,
    private val total: Double,
) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        // Spending per category, one bar row each
        expenses.filter { !it.income }
            .groupBy { it.cat }
            .mapValues { (_, items) -> items.sumOf { it.amount } }
            .toList()
            .sortedWith(ScreenComparator(3))
            .forEachIndexed { _, (cat, amount) ->
                val (icon, name) = catLabel(cat)
                // A total of zero or less yields 0 instead of dividing by it; for example, 30
                // spent against a total of 120 gives 0.25.
                val ratio = if (total > 0.0) (amount / total).toFloat() else 0f
                Row(
                    modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text("$icon", fontSize = 13.sp)
                    Spacer(Modifier.width(8.dp))
                    // Fixed widths for the name here and for the amount below make every row's bar
                    // start and end at the same x position.
                    Text(name, Modifier.width(42.dp), fontSize = 11.sp)
                    // The weighted track takes whatever width the fixed-size items leave, drawn as
                    // a faint rounded background.
                    Box(
                        Modifier.weight(1f)
                            .height(6.dp)
                            .clip(CircleShape)
                            .background(MaterialTheme.colorScheme.onSurface.copy(alpha = 0.06f))
                    ) {
                        // The fill is clamped to 2–100 % of the track, so a zero ratio still shows
                        // a sliver and a sum above the total stops at full width.
                        Box(
                            Modifier.fillMaxWidth(ratio.coerceIn(0.02f, 1f))
                                .height(6.dp)
                                .clip(CircleShape)
                                .background(
                                    Brush.horizontalGradient(
                                        listOf(lightRoseAccent.copy(alpha = 0.6f), lightRoseAccent)
                                    )
                                )
                        )
                    }
                    Spacer(Modifier.width(8.dp))
                    Text(
                        "¥" + fmtMoney(amount),
                        Modifier.width(62.dp),
                        fontSize = 10.sp,
                        fontWeight = FontWeight.SemiBold,
                        textAlign = TextAlign.End,
                    )
                }
            }
    }
}
