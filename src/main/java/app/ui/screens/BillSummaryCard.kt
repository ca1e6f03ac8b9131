/*
 * Lays out the card's inner content inside a caller's Column as two parts: a header row and an
 * action row. The header row holds the bill total, a comparison or detail line, and a round icon
 * button. The text comes from the nullable bill and previousBill given to the constructor. The
 * icon button and the wide query button share onClick. The small manual-entry button only sets
 * visibleState to true, so whatever reads that state must react to it.
 */
package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.avatar.pressable
import com.dalvanix.wanxiang.data.BillRecord
import com.dalvanix.wanxiang.data.fmtMoney
import com.dalvanix.wanxiang.data.monthLabel
import com.dalvanix.wanxiang.data.monthShort

/**
 * Content of the bill gradient card: the current total, the change against the
 * previous bill (or the item count and source), and the query / manual-entry buttons.
 */
class BillSummaryCard(
    private val onClick: () -> Unit,
    private val bill: BillRecord?,
    private val previousBill: BillRecord?,
    private val visibleState: MutableState<Boolean>
) {
    /**
     * Declared as a member extension on ColumnScope, so a caller must be inside a Column and have
     * this instance in scope, for example with(card) { Content() }.
     */
    @Composable
    fun ColumnScope.Content() {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Weight 1 gives the text column all the width left after the fixed 54dp button, which
            // keeps the button at the right edge.
            Column(Modifier.weight(1f)) {
                // Without a bill the title falls back to a fixed label instead of a month.
                val title = bill?.let { "${monthLabel(it.month)}账单" } ?: "本月账单"
                Text(
                    text = title,
                    color = Color.White.copy(alpha = 0.78f),
                    fontSize = 11.5.sp
                )
                Spacer(Modifier.height(6.dp))
                // Bottom alignment and the 6dp bottom padding on the currency sign raise the small
                // sign above the bottom edge of the large amount.
                Row(verticalAlignment = Alignment.Bottom) {
                    Text(
                        "¥", color = Color.White, fontSize = 17.sp,
                        modifier = Modifier.padding(bottom = 6.dp)
                    )
                    Spacer(Modifier.width(3.dp))
                    // A dash is shown for the amount when there is no bill.
                    Text(
                        text = bill?.let { fmtMoney(it.total) } ?: "—",
                        color = Color.White, fontSize = 38.sp,
                        fontWeight = FontWeight.Bold, letterSpacing = (-1.4).sp
                    )
                }
                Spacer(Modifier.height(4.dp))
                // Picks one of three lines: a prompt when there is no bill, a comparison when a
                // previous bill exists, and otherwise the item count and source.
                val subtitle = when {
                    bill == null -> "点下面按钮，自动向运营商查一次"
                    previousBill != null -> {
                        val diff = bill.total - previousBill.total
                        // A previous total of zero or less gives 0% instead of dividing by it. For
                        // example, 150 against 50 gives a diff of 100 and a pct of 200, shown with
                        // an up arrow and 200%.
                        val pct = if (previousBill.total > 0)
                            ((diff / previousBill.total) * 100).toInt() else 0
                        // A zero difference counts as an increase. The amount is printed as an
                        // absolute value, while pct keeps its sign.
                        val arrow = if (diff >= 0) "↑" else "↓"
                        val tag = monthShort(previousBill.month)
                        "较 $tag $arrow ¥${fmtMoney(kotlin.math.abs(diff))}（${pct}%）"
                    }
                    else -> "${bill.items.size} 个分项 · " +
                            (if (bill.source.isBlank()) "运营商短信" else bill.source)
                }
                Text(
                    text = subtitle,
                    color = Color.White.copy(alpha = 0.68f),
                    fontSize = 10.sp
                )
            }
            // clip comes before background so the translucent fill is drawn as a circle.
            Box(
                modifier = Modifier
                    .size(54.dp)
                    .clip(CircleShape)
                    .background(Color.White.copy(alpha = 0.18f))
                    .pressable(onClick = onClick),
                contentAlignment = Alignment.Center
            ) {
                Icon(Icons.Filled.DateRange, null, Modifier.size(23.dp), tint = Color.White)
            }
        }

        Spacer(Modifier.height(14.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // pressable comes before padding, so the 9dp vertical padding is part of the pressed
            // area. It calls the same onClick as the icon button.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .clip(RoundedCornerShape(11.dp))
                    .background(Color.White.copy(alpha = 0.16f))
                    .pressable(onClick = onClick)
                    .padding(vertical = 9.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    "查最新账单", color = Color.White,
                    fontSize = 11.5.sp, fontWeight = FontWeight.SemiBold
                )
            }

            // Opens the manual entry via the shared state
            val onManualEntry = remember { { visibleState.value = true } }
            // This button is sized by its own padding rather than by weight, so it stays compact
            // beside the weighted query button.
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(11.dp))
                    .background(Color.White.copy(alpha = 0.12f))
                    .pressable(onClick = onManualEntry)
                    .padding(horizontal = 14.dp, vertical = 9.dp),
                contentAlignment = Alignment.Center
            ) {
                Text("补录", color = Color.White, fontSize = 11.5.sp)
            }
        }
    }

}
