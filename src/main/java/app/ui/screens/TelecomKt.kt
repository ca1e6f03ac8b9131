/*
 * Builds the telecom tab in Jetpack Compose for the selected carrier. A scrolling column shows a
 * balance summary, six SMS query tiles, any pending parsed reply, recent parse logs, and entries
 * for bills and recharge. Outside that column, up to four dialogs are toggled by local remembered
 * flags. TelecomScreen only reads from AppData and sends every change out through callbacks such
 * as onStore, onBalance, onUpdate, onClear, sheet and onNavigate. The helper composables below
 * each render one piece, and ManualSheet turns edited text fields back into an Account copy that
 * reaches onUpdate.
 */
package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import app.ui.screens.ToolCard
import app.ui.avatar.GradientCard
import app.ui.avatar.pressable
import app.ui.screens.ToolSectionTitle
import app.ui.avatar.Segmented
import app.ui.theme.LocalAccentColor
import app.ui.theme.LocalBackgroundStyle
import app.ui.theme.blueAccent
import app.ui.theme.lightBlueAccent
import app.ui.theme.cardSpacing
import app.ui.theme.heroColors
import com.dalvanix.wanxiang.data.Account
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.Carrier
import com.dalvanix.wanxiang.data.ParseLog
import com.dalvanix.wanxiang.data.fmtMoney
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Each tap on this screen does one of two things: it flips one of the local dialog flags, or it
 * calls a callback with a value taken from data. For example, a query tile passes a code string to
 * onBalance, and the carrier switch passes a Carrier to onStore. The carrier switch maps positions
 * in Carrier.values() both ways: the current carrier's index selects the segment, and a tapped
 * index is turned back into the enum. Dialog visibility lives only in remembered state, so every
 * dialog is closed again once this screen leaves composition and returns.
 */
@Composable
fun TelecomScreen(
    data: AppData,
    onBalance: (String) -> Unit,
    onStore: (Carrier) -> Unit,
    onSnackbar: (String) -> Unit,
    onClear: () -> Unit,
    onNavigate: () -> Unit,
    onUpdate: (Account) -> Unit,
    sheet: () -> Unit,
    onDismiss: () -> Unit,
) {
        val accent = LocalAccentColor.current
        // Each flag opens one dialog declared after the scrolling column: manual entry, the full
        // log list, and the query code notice. The code notice is reached from the missing-code
        // card's 查看 button, not from recharge.
        var showManual by remember { mutableStateOf(false) }
        var showSms by remember { mutableStateOf(false) }
        var showRecharge by remember { mutableStateOf(false) }
        // Holds the log whose detail dialog is open, and null means no detail dialog. Both the
        // inline log list and the full-list dialog write it, and closing the detail dialog sets it
        // back to null.
        var selectedLog by remember {
            androidx.compose.runtime.mutableStateOf<com.dalvanix.wanxiang.data.ParseLog?>(null)
        }
        val account = data.account
        // 余额和流量两条查询指令都配好后，查询子项才可点击
        val hasAnyCode = data.code("balance").isNotBlank() && data.code("data").isNotBlank()
        // Only this column scrolls. The dialogs are declared after it at the function's top level,
        // so they open as separate windows and take no space in the scrolled content.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = cardSpacing),
            verticalArrangement = Arrangement.Top,
        ) {
            Spacer(Modifier.height(12.dp))
            // Title size, weight and letter spacing come from the background style composition
            // local, so the heading follows whatever style is currently provided.
            val t = LocalBackgroundStyle.current
            Text("通信", fontSize = t.titleSize, fontWeight = t.titleWeight, letterSpacing = t.titleTracking)
            Text(
                "${data.carrier.label} · 余额、流量与账单",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 12.sp,
                modifier = Modifier.padding(top = 3.dp),
            )
            Spacer(Modifier.height(16.dp))

            // 运营商切换
            Segmented(
                Carrier.values().map { it.short },
                Carrier.values().indexOf(data.carrier),
                Modifier.fillMaxWidth(),
            ) { onStore(Carrier.values()[it]) }
            Spacer(Modifier.height(14.dp))

            // 余额总览
            GradientCard(heroColors(), padding = PaddingValues(20.dp)) {
                Column {
                    Text(
                        "${data.carrier.label} 余额",
                        color = Color.White.copy(alpha = 0.7f),
                        fontSize = 12.sp,
                    )
                    Text(
                        fmtMoney(account.balance),
                        color = Color.White,
                        fontSize = 28.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    Spacer(Modifier.height(12.dp))
                    Row {
                        MiniStat("本月消费", fmtMoney(account.monthSpend), Modifier.weight(1f))
                        // Usage is shown in whole GB by integer division of the stored megabytes.
                        // For example, 1536 MB used of 10240 MB reads 1/10 GB, and any value under
                        // 1024 MB reads 0.
                        MiniStat(
                            "流量",
                            "${account.dataUsedMb / 1024}/${account.dataTotalMb / 1024} GB",
                            Modifier.weight(1f),
                        )
                        MiniStat("月租", fmtMoney(account.monthlyFee), Modifier.weight(1f))
                    }
                }
            }

            // 6 个查询 —— 2 排三列。共用 QueryTile 子项。
            ToolSectionTitle(
                "一键查询",
                "给 ${data.carrier.smsNumber} 发条短信，回复到了会弹确认",
            )
            // 指令未配齐时的提示卡
            if (!hasAnyCode) {
                // Appears whenever the balance or data code is blank. Its button opens the dialog
                // that lists exactly those two codes.
                ToolCard(
                    color = lightBlueAccent.copy(alpha = 0.12f),
                    borderColor = lightBlueAccent,
                    padding = PaddingValues(14.dp),
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            "${data.carrier.label} 的查询指令还没配置",
                            fontSize = 12.sp,
                            color = lightBlueAccent,
                            modifier = Modifier.weight(1f),
                        )
                        TextButton(onClick = { showRecharge = true }) { Text("查看") }
                    }
                }
                Spacer(Modifier.height(10.dp))
            }
            // All six tiles are enabled by the same hasAnyCode flag. Each click looks up its own
            // code from data at tap time and passes that code string, not the tile title, to
            // onBalance.
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Row(modifier = Modifier, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    QueryTile("余额", data.code("balance"), accent, Icons.Filled.Refresh, Modifier.weight(1f), enabled = hasAnyCode, onClick = { onBalance(data.code("balance")) })
                    QueryTile("实时话费", data.code("fee"), accent, Icons.Filled.Call, Modifier.weight(1f), enabled = hasAnyCode, onClick = { onBalance(data.code("fee")) })
                    QueryTile("流量", data.code("data"), accent, Icons.Filled.Refresh, Modifier.weight(1f), enabled = hasAnyCode, onClick = { onBalance(data.code("data")) })
                }
                Row(modifier = Modifier, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    QueryTile("套餐余量", data.code("plan"), accent, Icons.Filled.Star, Modifier.weight(1f), enabled = hasAnyCode, onClick = { onBalance(data.code("plan")) })
                    QueryTile("积分", data.code("points"), accent, Icons.Filled.Star, Modifier.weight(1f), enabled = hasAnyCode, onClick = { onBalance(data.code("points")) })
                    QueryTile("月度账单", data.code("bill"), accent, Icons.Filled.DateRange, Modifier.weight(1f), enabled = hasAnyCode, onClick = { onBalance(data.code("bill")) })
                }
            }

            // 待确认的短信识别结果
            val lp = data.pending
            // The local lp copy lets this null check smart-cast. The card then appears only when
            // the pending result also reports hasAnything, so a pending result with nothing
            // recognised renders nothing at all.
            if (lp != null) {
                if (lp.hasAnything) {
                    Spacer(Modifier.height(14.dp))
                    ToolCard(color = lightBlueAccent, padding = PaddingValues(15.dp)) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(
                                "收到运营商回复",
                                fontSize = 12.5.sp,
                                fontWeight = FontWeight.SemiBold,
                                modifier = Modifier.weight(1f),
                            )
                            // 忽略 hands dismissal of the pending result to onClear. 更新 only reports
                            // through onSnackbar from this screen.
                            TextButton(onClick = onClear) { Text("忽略") }
                            TextButton(onClick = { onSnackbar("已更新") }) { Text("更新", color = accent) }
                        }
                    }
                }
            }
            // The 全部 action is composed only while logs is non-empty, so the full-list dialog
            // cannot be opened from here when there is nothing to list.
            ToolSectionTitle("最近识别", action = {
                if (data.logs.isNotEmpty()) {
                    TextButton(onClick = { showSms = true }) { Text("全部") }
                }
            })
            if (data.logs.isEmpty()) {
                ToolCard(padding = PaddingValues(16.dp)) {
                    Text(
                        "暂无识别记录",
                        fontSize = 12.sp,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            } else {
                // Every log is rendered inline without a count limit, in the order data.logs
                // yields them. Tapping a row sets selectedLog, which opens that log's detail
                // dialog.
                ToolCard(padding = PaddingValues(4.dp)) {
                    Column {
                        data.logs.forEach { log -> LogRow(log) { selectedLog = log } }
                    }
                }
            }

            ToolSectionTitle("账单", "看分项、趋势和半年历史", action = {
                TextButton(onClick = onNavigate) { Text("详情") }
            })
            // The whole card, the 详情 action above it and the 话费账单 shortcut below all call the same
            // onNavigate callback.
            ToolCard(onClick = onNavigate, padding = PaddingValues(16.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text("本月账单", fontSize = 12.5.sp, fontWeight = FontWeight.SemiBold)
                        Text(
                            fmtMoney(data.account.monthSpend),
                            fontSize = 11.sp,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                    Text("→", fontSize = 13.sp, color = accent)
                }
            }

            ToolSectionTitle("其他")
            // 手动录入 is handled inside this screen through ManualSheet. 充值 and 话费账单 go straight out
            // through the sheet and onNavigate callbacks.
            Row(modifier = Modifier, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                SmallAction(
                    label = "手动录入", icon = Icons.Filled.Edit, tint = accent,
                    modifier = Modifier.weight(1f), onClick = { showManual = true },
                )
                SmallAction(
                    label = "充值", icon = Icons.Filled.ShoppingCart, tint = accent,
                    modifier = Modifier.weight(1f), onClick = { sheet() },
                )
                SmallAction(
                    label = "话费账单", icon = Icons.Filled.DateRange, tint = accent,
                    modifier = Modifier.weight(1f), onClick = { onNavigate() },
                )
            }

            // 充话费引导。
            ToolSectionTitle("充话费", "支付走官方渠道，应用不碰钱")
            // The single recharge row calls the same sheet callback as the 充值 shortcut, so both
            // open the same flow.
            ToolCard(padding = PaddingValues(6.dp)) {
                Column {
                    RechargeRow("${data.carrier.label}官方充值", "跳转运营商官方渠道", accent, sheet)
                }
            }
            Spacer(Modifier.height(26.dp))
            Text(
                "查询指令来自运营商官方短信营业厅说明，各省可能略有差异。\n可在「我的 → 查询指令」里逐条修改。",
                color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.8f),
                fontSize = 10.sp,
                lineHeight = 16.sp,
            )
            Spacer(Modifier.height(24.dp))
        }

    // 手动录入
    if (showManual) {
        // ManualSheet is composed only while showManual is true, so its remembered fields are
        // created fresh from the current account each time it opens. Saving forwards the edited
        // copy to onUpdate first and then closes. Cancelling or dismissing closes without calling
        // onUpdate.
        ManualSheet(account, onCancel = { showManual = false }, onSave = {
            onUpdate(it)
            showManual = false
        })
    }

    // 全部识别记录
    if (showSms) {
        Dialog(onDismissRequest = { showSms = false }) {
            ToolCard(padding = PaddingValues(4.dp)) {
                Column(Modifier.verticalScroll(rememberScrollState())) {
                    data.logs.forEach { log ->
                        LogRow(log) {
                            // Choosing a row sets the detail log and also closes this list. The
                            // detail dialog therefore replaces the list rather than stacking on
                            // top of it.
                            selectedLog = log
                            showSms = false
                        }
                    }
                }
            }
        }
    }

    // 单条识别记录详情
    val log = selectedLog
    // Reading selectedLog into a local val lets this null check smart-cast, which a delegated var
    // does not allow. The dialog shows the full raw text, not the 60-character preview used in
    // LogRow.
    if (log != null) {
        Dialog(onDismissRequest = { selectedLog = null }) {
            ToolCard(padding = PaddingValues(16.dp)) {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text(log.summary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                    Text(
                        log.raw,
                        fontSize = 12.sp,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                    TextButton(onClick = { selectedLog = null }) { Text("关闭") }
                }
            }
        }
    }

    // 查询指令说明
    if (showRecharge) {
        // Lists only the balance and data codes, the two that hasAnyCode checks. A blank code
        // shows as nothing after its label, which tells the user which one is missing.
        Dialog(onDismissRequest = { showRecharge = false }) {
            ToolCard(padding = PaddingValues(16.dp)) {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text("${data.carrier.label} 查询指令", fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                    Text(
                        "余额：${data.code("balance")}\n流量：${data.code("data")}",
                        fontSize = 12.sp,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                    TextButton(onClick = { showRecharge = false }) { Text("知道了") }
                }
            }
        }
    }
}

/** 一键查询子项：图标 + 标题 + 查询指令。未配齐指令时不可点击。 */
@Composable
fun QueryTile(
    title: String, value: String, tint: androidx.compose.ui.graphics.Color, icon: androidx.compose.ui.graphics.vector.ImageVector,
    modifier: Modifier, enabled: Boolean, onClick: () -> Unit,
) {
    // A disabled tile passes null as onClick and dims only the icon, to 40% alpha; the title and
    // code text keep full color. The code is held to one ellipsized line, so a long code cannot
    // make one tile taller than its row neighbours that share the weighted width.
    ToolCard(
        modifier = modifier,
        onClick = if (enabled) onClick else null,
        padding = PaddingValues(12.dp),
    ) {
        Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Icon(
                icon,
                contentDescription = null,
                tint = if (enabled) tint else tint.copy(alpha = 0.4f),
                modifier = Modifier.size(18.dp),
            )
            Text(title, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            Text(
                value,
                fontSize = 11.sp,
                color = MaterialTheme.colorScheme.onSurface,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

/** 「其他」段的快捷子项：图标 + 文字。 */
@Composable
fun SmallAction(
    label: String, icon: ImageVector, tint: Color,
    modifier: Modifier, onClick: () -> Unit,
) {
    // Horizontal padding is zero, so the column fills the card's full weighted width and centers
    // the icon and label across all of it.
    ToolCard(
        modifier = modifier,
        onClick = onClick,
        padding = PaddingValues(horizontal = 0.dp, vertical = 13.dp),
    ) {
        Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
            Icon(icon, contentDescription = null, tint = tint, modifier = Modifier.size(20.dp))
            Spacer(Modifier.height(4.dp))
            Text(label, fontSize = 12.5.sp, fontWeight = FontWeight.SemiBold)
        }
    }
}

/**
 * Builds one row for a parse log. A null onSelect leaves the row without the pressable modifier.
 * The status dot is blueAccent when the log is applied and lightBlueAccent otherwise.
 */
@Composable
fun LogRow(log: com.dalvanix.wanxiang.data.ParseLog, onSelect: (() -> Unit)?) {
    // The clip is applied before the optional pressable modifier, and the padding after it. The
    // tappable area therefore includes the padding and is bounded by the rounded 10 dp shape.
    Row(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .then(if (onSelect != null) Modifier.pressable(onClick = onSelect) else Modifier)
            .padding(horizontal = 12.dp, vertical = 10.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // 状态点：已应用 / 未应用
        Box(
            Modifier
                .size(6.dp)
                .padding(top = 5.dp)
                .clip(CircleShape)
                .background(if (log.applied) blueAccent else lightBlueAccent),
        )
        // The 9 dp spacer separates the status dot from the text column. The column takes the
        // remaining weight, so the timestamp stays at the row's end.
        Spacer(Modifier.width(9.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(
                log.summary,
                fontSize = 11.5.sp,
                fontWeight = FontWeight.Medium,
            )
            // Only the first 60 characters of raw are passed on, and the one-line limit can
            // ellipsize them further on a narrow row.
            Text(
                log.raw.take(60),
                fontSize = 11.sp,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.padding(top = 2.dp),
            )
        }
        // Date reads log.at as epoch milliseconds, and the pattern formats it in the default time
        // zone without a year. For example, a log at 09:05 on March 7 reads 03-07 09:05.
        Text(
            SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(Date(log.at)),
            fontSize = 11.sp,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

/** 手动录入余额、消费、流量与月租。 */
@Composable
fun ManualSheet(account: Account, onCancel: () -> Unit, onSave: (Account) -> Unit) {
    // Amounts of zero or below start as an empty field instead of a formatted zero. remember has
    // no key, so these initial strings are taken once per opening; a change to account while the
    // sheet is open does not refill them.
    var balance by remember { mutableStateOf(if (account.balance > 0.0) fmtMoney(account.balance) else "") }
    var monthSpend by remember { mutableStateOf(if (account.monthSpend > 0.0) fmtMoney(account.monthSpend) else "") }
    // The field preloads whole GB by integer division, so 1536 MB shows as "1"; saving it
    // unchanged keeps the stored 1536 MB.
    var dataTotal by remember {
        mutableStateOf(if (account.dataTotalMb > 0) (account.dataTotalMb / 1024).toString() else "")
    }
    var dataUsed by remember {
        mutableStateOf(if (account.dataUsedMb > 0) (account.dataUsedMb / 1024).toString() else "")
    }
    var monthlyFee by remember { mutableStateOf(if (account.monthlyFee > 0.0) fmtMoney(account.monthlyFee) else "") }
    // Tapping outside the dialog and the 取消 button both call onCancel. Only the 保存 button calls
    // onSave.
    Dialog(onDismissRequest = onCancel) {
        ToolCard(padding = PaddingValues(20.dp)) {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text("手动录入", fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                OutlinedTextField(balance, { balance = it }, label = { Text("余额") }, singleLine = true)
                OutlinedTextField(monthSpend, { monthSpend = it }, label = { Text("本月消费") }, singleLine = true)
                OutlinedTextField(dataTotal, { dataTotal = it }, label = { Text("流量总量 (GB)") }, singleLine = true)
                OutlinedTextField(dataUsed, { dataUsed = it }, label = { Text("已用流量 (GB)") }, singleLine = true)
                OutlinedTextField(monthlyFee, { monthlyFee = it }, label = { Text("月租") }, singleLine = true)
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                    TextButton(onClick = onCancel) { Text("取消") }
                    // Blank or unparsable fields keep the account's current value instead of
                    // writing zero, and so does a GB field left as preloaded. The GB fields take
                    // whole numbers times 1024, so "3" saves 3072 MB, while "1.5" fails
                    // toIntOrNull and keeps the old value. Inputs above
                    // 2,097,151 GB overflow Int when multiplied and wrap around.
                    TextButton(onClick = {
                        onSave(
                            account.copy(
                                balance = balance.toDoubleOrNull() ?: account.balance,
                                monthSpend = monthSpend.toDoubleOrNull() ?: account.monthSpend,
                                dataTotalMb = dataTotal.takeIf { it != "${account.dataTotalMb / 1024}" }?.toIntOrNull()?.times(1024) ?: account.dataTotalMb,
                                dataUsedMb = dataUsed.takeIf { it != "${account.dataUsedMb / 1024}" }?.toIntOrNull()?.times(1024) ?: account.dataUsedMb,
                                monthlyFee = monthlyFee.toDoubleOrNull() ?: account.monthlyFee,
                            )
                        )
                    }) { Text("保存") }
                }
            }
        }
    }
}

/**
 * Renders a small label above a value in white tones for the gradient balance card: the label at
 * 60% alpha, the value in solid semibold white.
 */
@Composable
fun MiniStat(title: String, value: String, modifier: Modifier) {
    Column(modifier = modifier) {
        Text(title, color = androidx.compose.ui.graphics.Color.White.copy(alpha = 0.6f), fontSize = 11.sp)
        Spacer(Modifier.height(3.dp))
        Text(
            value,
            color = androidx.compose.ui.graphics.Color.White,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }
}

/**
 * The whole row is one tap target for onClick, with the rounded clip applied before pressable so
 * the pressed area stays inside the 14 dp corners. The tint colors both the leading dot and the
 * trailing arrow.
 */
@Composable
fun RechargeRow(title: String, value: String, tint: androidx.compose.ui.graphics.Color, onClick: () -> Unit) {
    Row(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .pressable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 11.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(Modifier
            .size(8.dp)
            .clip(CircleShape)
            .background(tint))
        Spacer(Modifier.width(10.dp))
        Column(Modifier.weight(1f)) {
            Text(title, fontSize = 12.5.sp, fontWeight = FontWeight.SemiBold)
            Text(
                value,
                fontSize = 11.sp,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                lineHeight = 13.sp,
            )
        }
        Text("→", fontSize = 13.sp, color = tint)
    }
}
