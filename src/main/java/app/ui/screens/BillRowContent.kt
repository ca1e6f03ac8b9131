/*
 * Returns a lambda that must run inside a ColumnScope. It draws a tappable header row that calls
 * onClick, then a details section shown only while expanded is true. The caller owns the expanded
 * flag, and editable, onEdit and onToggle pass unchanged to BillDetails.
 */
package app.ui.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dalvanix.wanxiang.data.BillRecord
import com.dalvanix.wanxiang.data.fmtMoney
import com.dalvanix.wanxiang.data.monthLabel
import com.dalvanix.wanxiang.data.monthShort

import app.serial.ActionHandler
import app.ui.avatar.pressable

/**
 * 单条账单卡片的内容：头部行显示月份、分项数（分项未对平时提示待核对）与总金额，可点按；
 * 箭头随 [expanded] 切换，展开时以动画显示 [BillDetails] 明细。
 */
fun BillRowContent(
    onClick: BillMonthSelector,
    expanded: Boolean,
    record: BillRecord,
    editable: Boolean,
    onEdit: ActionHandler,
    onToggle: BillMonthSelector,
): @Composable ColumnScope.() -> Unit = {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .pressable { onClick() }
            .padding(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A 40dp rounded tile that puts the short month text on its accent colour at 12% alpha.
        Box(
            modifier = Modifier
                .size(40.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(Color(0xFF2DD4BF).copy(alpha = 0.12f)),
            contentAlignment = Alignment.Center,
        ) {
            // Every occurrence of one escaped character is stripped from monthShort's result, so
            // the tile shows only what remains.
            Text(
                text = monthShort(record.month).replace("\u6708", ""),
                color = Color(0xFF2DD4BF),
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
            )
        }
        Spacer(Modifier.width(11.dp))
        // weight(1f) gives this column all width left after the tile, amount and arrow, which
        // pushes the amount and arrow to the right edge.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = monthLabel(record.month),
                fontSize = 12.5.sp,
                fontWeight = FontWeight.SemiBold,
            )
            // An empty items list shows a fixed label; otherwise the count is shown, so 3 items
            // gives "3 " plus a suffix. The trailing marker is added only when items is non-empty
            // and itemsBalanced is false, so an empty list never shows it.
            Text(
                text = (if (record.items.isEmpty()) "\u4ec5\u603b\u989d" else "${record.items.size} \u4e2a\u5206\u9879") +
                    (if (!record.itemsBalanced && !record.items.isEmpty()) " \u00b7 \u5f85\u6838\u5bf9" else ""),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 11.sp,
            )
        }
        // The total is formatted by fmtMoney and prefixed with a currency sign.
        Text(
            text = "\u00a5" + fmtMoney(record.total),
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
        )
        Spacer(Modifier.width(4.dp))
        // The arrow only reflects expanded and has no click handler of its own. Taps land on the
        // row's pressable, and a null contentDescription gives it no accessibility label.
        Icon(
            imageVector = if (expanded) Icons.Filled.KeyboardArrowUp else Icons.Filled.KeyboardArrowDown,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
    AnimatedVisibility(
        visible = expanded,
        enter = expandVertically() + fadeIn(),
        exit = shrinkVertically() + fadeOut(),
    ) {
        // This is composed only while visible, including during the exit animation.
        BillDetails(record, editable, onEdit, onToggle)
    }
}
