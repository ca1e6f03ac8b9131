/*
 * Builds a card body as a ColumnScope lambda. It draws one ItemBar per bill item, scaled against
 * the bill total and coloured by cycling through palette by index, then adds a warning text when
 * the record reports its items as unbalanced.
 */
package app.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.theme.lightBlueAccent

import com.dalvanix.wanxiang.data.BillRecord

/** GlassCard 内容：逐条画出账单分项，分项之和与总额不符时给出提示。 */
fun billItemsContent(
    r: BillRecord,
): @Composable ColumnScope.() -> Unit = {
    r.items.forEachIndexed { idx, item ->
        ItemBar(item.name, item.amount, r.total, palette[idx % palette.size])
        // Gaps go only between bars, so the last item gets no trailing space.
        if (idx != r.items.lastIndex) Spacer(Modifier.height(11.dp))
    }
    if (!r.itemsBalanced) {
        Spacer(Modifier.height(10.dp))
        Text("分项之和与账单总额不一致，可能有一条没解析出来。可重新查询，或在历史里删除本期后补录。", color = lightBlueAccent, fontSize = 11.sp, lineHeight = 14.sp)
    }
}
