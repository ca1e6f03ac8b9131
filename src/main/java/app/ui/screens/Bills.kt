/*
 * Renders the billing screen from one AppData snapshot: a summary card for the newest bill with
 * its change against the one before it, a banner for a pending bill notice, that bill's breakdown
 * into items, a trend chart and a history list. BillScreen owns only UI state: which history row
 * is expanded, whether the manual-entry dialog is open, and which month awaits delete
 * confirmation. All data changes go out through its callbacks. BillRow, ItemBar and
 * ManualBillDialog are the pieces it composes, and prevMonth supplies the default month for manual
 * entry. The code treats index 0 of data.bills as the current period and index 1 as the period it
 * is compared with.
 */
package app.ui.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog

import app.ui.screens.ToolConfirm
import app.ui.avatar.EmptyState
import app.ui.avatar.GlassCard
import app.ui.avatar.GradientCard
import app.ui.screens.ToolSectionTitle
import app.ui.theme.FluidSpacing
import app.ui.theme.FluidType
import app.ui.theme.deepGrayAccent
import app.ui.theme.amberAccent
import app.ui.theme.blueAccent
import app.ui.theme.GSky
import app.ui.theme.GSub
import app.ui.theme.cardSpacing
import app.ui.theme.heroColors
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.BillRecord
import com.dalvanix.wanxiang.data.fmtMoney
import com.dalvanix.wanxiang.data.monthLabel

import java.time.YearMonth

/**
 * Colors for the breakdown bars, picked by item index modulo the list size, so with these eight
 * entries the ninth item reuses the first color.
 */
val palette = listOf(
    Color(0xFF6C7BFF), Color(0xFF2DD4BF), Color(0xFFFFB454), Color(0xFFFF7A90),
    Color(0xFF5AB8FF), Color(0xFFA78BFA), Color(0xFF3DDC97), Color(0xFFFF9F6B)
)

/**
 * Shows one history entry as a month label with its total. Tapping anywhere on the card calls
 * onClick, and the action row appears only while selected is true. Delete is always offered in
 * that row, but refetch appears only if canRefetch is true. The caller decides what selection
 * means and confirms the delete.
 */
@Composable
fun BillRow(
    record: BillRecord, selected: Boolean, canRefetch: Boolean,
    onClick: () -> Unit, onRefetch: () -> Unit, onDelete: () -> Unit
) {
    // The card gets zero padding so the clickable Column fills the whole card and its own padding
    // sets the inset; this makes the full card surface respond to taps.
    GlassCard(padding = PaddingValues(0.dp)) {
        Column(
            Modifier
                .fillMaxWidth()
                .clickable(onClick = onClick)
                .padding(horizontal = 14.dp, vertical = 12.dp)
        ) {
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                // The weighted label takes up the leftover width, which pushes the total to the
                // right edge whatever the label's length.
                Text(monthLabel(record.month), fontSize = FluidType.Body, modifier = Modifier.weight(1f))
                Text("¥" + fmtMoney(record.total), fontSize = FluidType.Body, fontWeight = FontWeight.SemiBold)
            }
            if (selected) {
                Spacer(Modifier.height(8.dp))
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    if (canRefetch) {
                        TextButton(onClick = onRefetch) { Text("重新查询", color = deepGrayAccent) }
                    }
                    TextButton(onClick = onDelete) {
                        Text("删除", color = MaterialTheme.colorScheme.error)
                    }
                }
            }
        }
    }
}

@Composable
fun ManualBillDialog(initial: String, onDismiss: () -> Unit, onSave: (String, Double) -> Unit) {
    // A blank initial value falls back to the month before the current one, since prevMonth cannot
    // parse an empty string.
    val month = remember { mutableStateOf(if (initial.isBlank()) prevMonth("") else initial) }
    val amount = remember { mutableStateOf("") }
    val error = remember { mutableStateOf("") }
    Dialog(onDismissRequest = onDismiss) {
        GlassCard(padding = PaddingValues(20.dp)) {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                Text("手动补录", fontWeight = FontWeight.Bold, fontSize = FluidType.Section)
                OutlinedTextField(
                    value = month.value,
                    onValueChange = { month.value = it },
                    label = { Text("账期") },
                    singleLine = true
                )
                OutlinedTextField(
                    value = amount.value,
                    onValueChange = { amount.value = it },
                    label = { Text("金额") },
                    singleLine = true
                )
                if (error.value.isNotEmpty()) {
                    Text(error.value, color = MaterialTheme.colorScheme.error, fontSize = FluidType.Caption)
                }
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                    TextButton(onClick = onDismiss) { Text("取消") }
                    TextButton(onClick = {
                        val total = amount.value.toDoubleOrNull()
                        if (total == null) error.value = "请输入金额" else onSave(month.value, total)
                    }) { Text("保存") }
                }
            }
        }
    }
}

/**
 * Lays out the whole bill screen in one vertical scroll and hosts the manual-entry and
 * delete-confirm dialogs outside that column. Each button only calls back or flips local state.
 * The screen redraws from the next AppData passed in, so nothing here changes data directly.
 */
@Composable
fun BillScreen(
    data: AppData, onCheckBills: () -> Unit, onFetchBill: (String) -> Any,
    onConfirm: () -> Unit, onClearLedger: () -> Unit, onDeleteBill: (String) -> Unit,
    onBackup: (String, Double) -> Unit
) {
    val bills = data.bills
    val latest = bills.firstOrNull()
    val prev = bills.getOrNull(1)
    // Selection starts at the newest month, so that row opens expanded on first display. Null
    // means no row is expanded.
    val sel = remember { mutableStateOf<String?>(latest?.month) }
    val manualOpen = remember { mutableStateOf(false) }
    val delMonth = remember { mutableStateOf<String?>(null) }
    val scroll = rememberScrollState()
    LaunchedEffect(Unit) { if (sel.value == null) sel.value = bills.firstOrNull()?.month }

    Column(
        Modifier
            .fillMaxWidth()
            .verticalScroll(scroll)
            .padding(horizontal = cardSpacing),
        verticalArrangement = Arrangement.Top
    ) {
        Spacer(Modifier.height(8.dp))
        GradientCard(heroColors(), padding = PaddingValues(20.dp)) {
            Column(verticalArrangement = Arrangement.Top) {
                Text("本期账单", color = GSub, fontSize = FluidType.Body)
                Spacer(Modifier.height(4.dp))
                Text(
                    "¥" + fmtMoney(latest?.total ?: 0.0), color = amberAccent, fontSize = 34.sp,
                    fontWeight = FontWeight.Bold, letterSpacing = (-0.6f).sp
                )
                Spacer(Modifier.height(6.dp))
                // Tapping the period text triggers the same bill check as the button below it.
                Text(
                    "账期 ${(latest?.month ?: "—")}", color = GSub, fontSize = FluidType.Body,
                    modifier = Modifier.clickable { onCheckBills() })
                if (latest != null) {
                    Spacer(Modifier.height(10.dp))
                    // The change counts as a rise only when the newest total is strictly higher.
                    // Equal totals take the decrease branch with a difference of zero. For
                    // example, a latest total of 58.5 against 60 gives up = false and a shown
                    // decrease of 1.5.
                    val up = prev != null && latest.total > prev.total
                    val diff =
                        if (prev != null) Math.abs(latest.total - prev.total) else latest.total
                    // The chip's background and text color follow the same three cases as its
                    // text: rise, fall, or no earlier bill to compare with.
                    Surface(
                        color = (if (prev != null) {
                            if (up) Color(0xFFFF8FB0).copy(alpha = 0.14f) else blueAccent.copy(alpha = 0.14f)
                        } else deepGrayAccent.copy(alpha = 0.14f)), shape = RoundedCornerShape(10.dp)
                    ) {
                        Text(
                            if (prev != null) (if (up) "较上期 ↑ 多 ¥" else "较上期 ↓ 少 ¥") + fmtMoney(
                                diff
                            ) else "自然月",
                            color = if (prev != null) {
                                if (up) Color(0xFFFFA6C0) else blueAccent
                            } else deepGrayAccent,
                            fontSize = FluidType.Caption,
                            modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp)
                        )
                    }
                }
                Spacer(Modifier.height(16.dp))
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Button(
                        onClick = onCheckBills,
                        colors = ButtonDefaults.buttonColors(containerColor = Color.White.copy(alpha = 0.10f)),
                        shape = RoundedCornerShape(12.dp)
                    ) { Text("查最新账单", color = amberAccent, fontSize = FluidType.Body) }
                    Spacer(Modifier.width(10.dp))
                    FilledTonalButton(
                        onClick = { manualOpen.value = true },
                        colors = ButtonDefaults.buttonColors(containerColor = deepGrayAccent.copy(alpha = .18f))
                    ) {
                        Text("手动补录", color = deepGrayAccent, fontWeight = FontWeight.SemiBold)
                    }
                }
            }
        }

        // The banner is shown only when pending exists and hasBill is exactly true; a null pending
        // hides it. The enter and exit animations expand and collapse the space it takes.
        AnimatedVisibility(
            visible = data.pending?.hasBill == true,
            enter = fadeIn() + expandVertically(),
            exit = fadeOut() + shrinkVertically()
        ) {
            // pending is read again inside the content because AnimatedVisibility keeps drawing it
            // during the exit animation, when pending may already be null. The text below then
            // falls back to the generic message.
            val p = data.pending
            Column {
                Spacer(Modifier.height(12.dp))
                GlassCard(padding = PaddingValues(16.dp)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text("📱", fontSize = 18.sp); Spacer(Modifier.width(6.dp))
                        Text(
                            "收到新账单通知",
                            color = amberAccent,
                            fontWeight = FontWeight.Bold,
                            fontSize = FluidType.Section,
                            modifier = Modifier.weight(1f)
                        )
                        // The ignore chip calls onClearLedger. What happens to the pending notice
                        // after that depends on how the caller updates AppData.
                        Surface(
                            color = GSky.copy(alpha = 0.16f), shape = RoundedCornerShape(8.dp),
                            modifier = Modifier.clickable { onClearLedger() }) {
                            Text(
                                "忽略",
                                color = GSky,
                                fontSize = FluidType.Caption,
                                modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp)
                            )
                        }
                    }
                    Spacer(Modifier.height(6.dp))
                    Text(
                        (if (p != null) "检测到 ${p.source} ${p.billMonth} 账单通知。请先查账单，再推送本期话费记录。"
                        else "检测到新账单通知。请先查账单，再推送本期话费记录。"
                                ), color = GSub, fontSize = FluidType.Body, lineHeight = 18.sp
                    )
                    Spacer(Modifier.height(FluidSpacing.S))
                    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                        // The upload button only forwards to onConfirm. The banner's text asks the
                        // user to check the bill first, but the code does not enforce that order.
                        Button(
                            onClick = { onConfirm() },
                            colors = ButtonDefaults.buttonColors(containerColor = GSky),
                            shape = RoundedCornerShape(12.dp)
                        ) {
                            Text(
                                "上传\n记录",
                                color = Color(0xFF000814),
                                fontWeight = FontWeight.Bold,
                                fontSize = 13.sp,
                                lineHeight = 16.sp
                            )
                        }
                    }
                }
            }
        }

        // With no bills, only the empty-state hint appears in place of the breakdown, trend and
        // history sections.
        if (latest == null) {
            EmptyState(
                "🧾", "还没有账单记录",
                "点上面的「查最新账单」，或手动补录一期"
            )
        } else {
            if (latest.items.isNotEmpty()) {
                // The sign of unres is dropped for display. For example, items summing to 50
                // against a total of 58 show a gap of 8, and so would items summing to 66. The gap
                // is shown only when itemsBalanced is false.
                val unres = latest.itemsSum - latest.total
                ToolSectionTitle(
                    "本期分项",
                    "合计 ¥" + fmtMoney(latest.itemsSum) + (if (latest.itemsBalanced) "" else " · 与总额差 ¥" + fmtMoney(
                        Math.abs(unres)
                    ))
                )
                GlassCard(padding = PaddingValues(16.dp)) {
                    Column(verticalArrangement = Arrangement.spacedBy(7.dp)) {
                        // Each bar's share is measured against itemsSum rather than the bill
                        // total, so the percentages describe how the listed items split among
                        // themselves.
                        latest.items.forEachIndexed { i, it ->
                            ItemBar(
                                it.name, it.amount, latest.itemsSum, palette[i%palette.size]
                            )
                        }
                        if (!latest.itemsBalanced) Text(
                            "↳ 未解析项金额按差额归入",
                            color = GSub.copy(alpha = .7f),
                            fontSize = FluidType.Micro
                        )
                    }
                }
            }

            // The trend chart needs at least two bills, and it receives the full list as is.
            if (bills.size >= 2) {
                ToolSectionTitle("近 6 期趋势", "按已解析账期，非自然半年")
                GlassCard(padding = PaddingValues(16.dp)) {
                    BillBarChartContent(bills)
                }
            }

            // The header shows the number of stored periods. The refetch-all button appears only
            // when the carrier has a bill history template, and it calls onFetchBill once per
            // stored month in list order, ignoring each return value.
            ToolSectionTitle("历史账单", "${bills.size} 期", trail = {
                if (data.carrier.billHistoryTemplate != null) {
                    FilledTonalButton(
                        onClick = { bills.forEach { onFetchBill(it.month) } },
                        colors = ButtonDefaults.buttonColors(containerColor = deepGrayAccent.copy(alpha = .18f))
                    ) {
                        Text("全部重查", color = deepGrayAccent, fontWeight = FontWeight.SemiBold)
                    }
                }
            })
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Each row can refetch only under the same template condition that controls the
                // refetch-all button.
                bills.forEach { b ->
                    BillRow(
                        b, sel.value == b.month, data.carrier.billHistoryTemplate != null,
                        {
                            // Tapping the selected row collapses it, and tapping another row moves
                            // the selection, so at most one row is expanded at a time.
                            sel.value = if (sel.value == b.month) null else b.month
                        },
                        { onFetchBill(b.month) },
                        { delMonth.value = b.month })
                }
            }
            // When no history template exists, the note explains that only the latest bill can be
            // queried by SMS.
            if (data.carrier.billHistoryTemplate == null) {
                Spacer(Modifier.height(10.dp))
                Text(
                    "中国移动没有短信查历史账单的指令，只能查到最近一期。更早的账单请到中国移动 App 查看。",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 11.sp,
                    lineHeight = 15.sp
                )
            }
        }
        Spacer(Modifier.height(28.dp))
    }

    // The dialog defaults to the month before the newest bill, or to the month before the current
    // one when there are no bills. Saving forwards to onBackup and then closes the dialog.
    if (manualOpen.value) {
        ManualBillDialog(
            initial = prevMonth(latest?.month ?: ""),
            onDismiss = { manualOpen.value = false },
            onSave = { month, total -> onBackup(month, total); manualOpen.value = false }
        )
    }
    // The month is copied into a local value so the confirm callback deletes the same month named
    // in the message, even though delMonth is cleared in that callback.
    val dm = delMonth.value
    if (dm != null) {
        ToolConfirm(
            "删除账单", "删除 ${monthLabel(dm)} 账单？此操作无法撤销。", "删除",
            destructive = true, onConfirm = { onDeleteBill(dm); delMonth.value = null },
            onDismiss = { delMonth.value = null }
        )
    }
}

/**
 * Draws one labeled progress bar for an item's share of total. A total of zero or less gives a
 * share of zero and an empty bar. Otherwise the width is clamped to between 2% and 100%, so tiny
 * items stay visible. The percent text truncates: a share of 0.1234 reads 12%. Width changes
 * animate over 360 ms.
 */
@Composable
fun ItemBar(label: String, amount: Double, total: Double, color: Color) {
    val pct = (if (total > 0) amount / total else 0.0)
    val animFrac = animateFloatAsState(
        targetValue = if (total > 0) pct.toFloat().coerceIn(0.02f, 1f) else 0f,
        animationSpec = tween(360),
        label = "frac"
    )
    Column {
        Row(Modifier.fillMaxWidth()) {
            Text(label, fontSize = 11.5.sp, modifier = Modifier.weight(1f))
            Text("¥${fmtMoney(amount)}", fontSize = 11.5.sp, fontWeight = FontWeight.SemiBold)
            Spacer(Modifier.width(6.dp))
            Text(
                "${(pct * 100).toInt()}%", fontSize = 11.sp,
                color = MaterialTheme.colorScheme.onSurfaceVariant, modifier = Modifier.width(30.dp)
            )
        }
        Spacer(Modifier.height(5.dp))
        // The outer box is the tinted full-width track, and the inner box fills the animated
        // fraction of it with a gradient of the same color.
        Box(
            Modifier
                .fillMaxWidth()
                .height(6.dp)
                .clip(CircleShape)
                .background(color.copy(alpha = .12f))
        ) {
            Box(
                Modifier
                    .fillMaxWidth(animFrac.value)
                    .height(6.dp)
                    .clip(CircleShape)
                    .background(
                        Brush.horizontalGradient(
                            listOf(
                                color.copy(alpha = .7f),
                                color
                            )
                        )
                    )
            )
        }
    }
}

// The month before the given yyyy-MM value; unparsable input counts from the current month.
fun prevMonth(bill: String): String =
    (runCatching { YearMonth.parse(bill) }.getOrNull() ?: YearMonth.now()).minusMonths(
        1
    ).toString()
