/*
 * Renders the password vault and TOTP screen in Jetpack Compose. VaultScreen holds the tab index,
 * the entry being edited, the category filter and the dialog flags, and passes every change
 * outward through onStore, onDeleteStore, onTotpSave and onTotpEdit instead of editing AppData
 * itself. The vault tab filters data.vault by the category that getCategory reads from the first
 * note line, sorts the result by site and draws one VaultCard per entry. The TOTP tab hands off to
 * TotpPane, which draws a TotpCard per entry, and each card ticks once a second to refresh its
 * code and countdown. Plaintext passwords come from VaultCrypto.decrypt when a card is revealed,
 * when Copy is pressed, or when the editor opens, and the window carries FLAG_SECURE while the
 * screen is composed.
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
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import app.ui.screens.ToolConfirm
import app.ui.avatar.EmptyState
import app.ui.screens.ToolCard
import app.ui.avatar.pressable
import app.ui.theme.LocalAccentColor
import app.ui.theme.cardSpacing
import app.ui.actions.StoreUpdateAction
import com.dalvanix.wanxiang.core.Totp
import com.dalvanix.wanxiang.core.ClipboardGuard
import com.dalvanix.wanxiang.core.VaultCrypto
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.TotpEntry
import com.dalvanix.wanxiang.data.VaultEntry
import kotlinx.coroutines.delay

/**
 * Draws one TOTP entry. A one-second clock drives the code and the countdown ring, the copy button
 * writes the current code out, and the delete button opens a confirmation before onDelete is
 * called.
 */
@Composable
fun TotpCard(entry: TotpEntry, onDelete: () -> Unit) {
    // 每秒刷新一次：验证码随计数器跳变，倒计时也要动
    val now = remember { mutableLongStateOf(System.currentTimeMillis()) }
    // Keyed on entry.id, so the loop restarts if this slot is reused for another entry. It is
    // cancelled when the card leaves composition, so the infinite loop ends with the card.
    LaunchedEffect(entry.id) {
        while (true) {
            now.longValue = System.currentTimeMillis()
            delay(1_000)
        }
    }
    // Whole seconds are used as the remember key, so the code is recomputed at most once per
    // second. For example, ticks at 1_700_000_000_200 and 1_700_000_000_900 ms both give
    // 1_700_000_000 and reuse the cached code.
    val seconds = now.longValue / 1000
    // codeOf returns a nullable String. Null switches the text to the dash placeholder, switches
    // its colour to primary, and disables copying.
    val code = remember(seconds, entry) { Totp.codeOf(entry, now.longValue) }
    // 密钥无效时显示占位横线
    val display = code ?: "——————"
    // The period check keeps Totp.remaining from being called with a zero or negative period. In
    // that case the countdown shows 0 and the ring stays full.
    val left = if (entry.period > 0) Totp.remaining(entry.period, now.longValue) else 0
    // This is the fraction of the period still left. With period 30 and 12 seconds remaining it is
    // 0.4, so the ring is 40% full.
    val progress = if (entry.period > 0) left.toFloat() / entry.period else 1f
    // With a period of 30, left values from 5 down to 0 turn the ring and the number to the
    // primary colour.
    val expiring = entry.period > 0 && left <= 5

    val accent = LocalAccentColor.current
    val context = androidx.compose.ui.platform.LocalContext.current
    var confirm by remember { mutableStateOf(false) }

    ToolCard(contentPadding = PaddingValues(14.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // 倒计时圆环：快到期（≤5秒）变主色警告
            Box(
                modifier = Modifier
                    .size(38.dp)
                    .background(MaterialTheme.colorScheme.onSurface.copy(alpha = 0.06f), CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                // progress is passed as a lambda, so the indicator reads the value when it draws.
                CircularProgressIndicator(
                    progress = { progress },
                    modifier = Modifier.size(34.dp),
                    strokeWidth = 3.dp,
                    color = if (expiring) MaterialTheme.colorScheme.primary else accent,
                    trackColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.12f),
                )
                // The remaining seconds are shown as a bare number inside the ring.
                Text(
                    text = "$left",
                    fontSize = 9.sp,
                    fontWeight = FontWeight.Bold,
                    color = if (expiring) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            Spacer(modifier = Modifier.width(12.dp))
            // The weight makes this column take the spare width, which pushes the copy and delete
            // buttons to the right edge.
            Column(modifier = Modifier.weight(1f)) {
                // A blank issuer drops the title line entirely, so the account becomes the first
                // line.
                if (entry.issuer.isNotBlank()) {
                    Text(
                        text = entry.issuer,
                        fontWeight = FontWeight.Bold,
                        fontSize = 12.5.sp,
                    )
                }
                Text(
                    text = entry.account,
                    fontSize = 10.5.sp,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 1,
                )
                // The colour also marks an invalid secret: it is primary when there is no code,
                // and the accent colour otherwise.
                Text(
                    text = display,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = androidx.compose.ui.text.font.FontFamily.Monospace,
                    color = if (code == null) MaterialTheme.colorScheme.primary else accent,
                    letterSpacing = 3.sp,
                )
            }
            // 复制：写进系统剪贴板，过后由 ClipboardGuard 清掉
            Box(
                modifier = Modifier
                    .background(accent.copy(alpha = 0.16f), RoundedCornerShape(9.dp))
                    .padding(horizontal = 11.dp, vertical = 6.dp)
                    .pressable {
                        // If no code could be computed, pressing Copy does nothing.
                        if (code != null) q1.copyToClipboard(context, code)
                    },
            ) { Text("复制", color = MaterialTheme.colorScheme.primary, fontSize = 10.5.sp, fontWeight = FontWeight.Bold) }
            Spacer(modifier = Modifier.width(6.dp))
            Box(
                modifier = Modifier
                    .size(38.dp)
                    .background(MaterialTheme.colorScheme.onSurface.copy(alpha = 0.06f), RoundedCornerShape(9.dp))
                    .pressable { confirm = true },
                contentAlignment = Alignment.Center,
            ) {
                Icon(Icons.Filled.Delete, contentDescription = "删除", modifier = Modifier.size(17.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
    }
    // onDelete runs only after the user confirms. The flag is cleared first, so the dialog closes
    // whichever callback fires.
    if (confirm) {
        ToolConfirm(
            title = "删除验证码",
            body = "删除「${entry.issuer.ifBlank { entry.account }}」的两步验证码？删除后需要重新添加，且无法恢复。",
            confirmText = "删除",
            danger = true,
            onConfirm = {
                confirm = false
                onDelete()
            },
            onDismiss = { confirm = false },
        )
    }
}

/** 添加验证码：先给一个输入框粘贴 otpauth 链接，手动填写的各个字段默认收起。 */
@Composable
fun TotpEditor(onCancel: () -> Unit, onConfirm: (TotpEntry) -> Unit) {
    // All six fields are remembered here and passed as MutableState objects into
    // TotpEditorContent, so the content composable reads and writes the same state that the
    // confirm action later reads.
    val link = remember { mutableStateOf("") }
    val manual = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf("") }
    val issuer = remember { mutableStateOf("") }
    val account = remember { mutableStateOf("") }
    val secret = remember { mutableStateOf("") }

    Dialog(onDismissRequest = onCancel) {
        // Each time the confirm lambda runs, it builds an ActionLambda2 from onConfirm and the
        // field states and then invokes it.
        TotpEditorContent(manual, link, error, issuer, account, secret, onCancel) { ActionLambda2(onConfirm, account, manual, secret, error, issuer, link, 7)() }.Content()
    }
}

/** 两步验证码列表 + 添加入口。 */
@Composable
fun TotpPane(data: AppData, onAdd: () -> Unit, onEdit: (TotpEntry) -> Unit) {
    // Draws the header with an add button, then the TOTP cards or an empty state, then a footnote.
    // Deleting from a card is reported through onEdit with that entry.
    val accent = LocalAccentColor.current
    Row(verticalAlignment = Alignment.CenterVertically) {
        Column(modifier = Modifier.weight(1f)) {
            Text("两步验证码", fontSize = 12.5.sp, fontWeight = FontWeight.Bold)
            // The subtitle shows a hint while the list is empty and the entry count otherwise, for
            // example "3 个条目".
            Text(
                if (data.totp.isEmpty()) "支持 Google / GitHub / 微软等标准 TOTP"
                else "${data.totp.size} 个条目",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 11.sp,
            )
        }
        // clip comes before background and pressable so the fill and the touch feedback stay
        // rounded. pressable comes before padding so the padded area also responds to taps.
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(10.dp))
                .background(accent.copy(alpha = 0.16f))
                .pressable(onClick = onAdd)
                .padding(horizontal = 11.dp, vertical = 7.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Filled.Add, null, modifier = Modifier.size(13.dp), tint = accent)
                Spacer(modifier = Modifier.width(3.dp))
                Text("添加", color = accent, fontSize = 10.sp, fontWeight = FontWeight.Bold)
            }
        }
    }
    Spacer(modifier = Modifier.height(12.dp))
    // With no entries, the empty state replaces the card list.
    if (data.totp.isEmpty()) {
        EmptyState("⏱", "还没有验证码", "粘贴 otpauth 链接，或手动填一串 Base32 密钥")
    } else {
        // Each card is followed by an 8dp gap. The card's delete callback forwards the item to
        // onEdit.
        data.totp.forEach { item ->
            TotpCard(item, onDelete = { onEdit(item) })
            Spacer(modifier = Modifier.height(8.dp))
        }
    }
    Spacer(modifier = Modifier.height(20.dp))
    // This is a static footnote and is the same whatever data.totp holds.
    Text(
        "验证码每 30 秒刷新一次，计算全程在本机完成，密钥不会离开设备。\n导出备份时验证码与密码箱一起加密。",
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        fontSize = 11.sp,
        lineHeight = 15.sp,
    )
    Spacer(modifier = Modifier.height(24.dp))
}

/**
 * Shows a vault entry with a masked password. The password is decrypted lazily on reveal, Copy
 * decrypts independently, and delete goes through a confirmation.
 */
@Composable
fun VaultCard(entry: VaultEntry, onClick: () -> Unit, onDelete: () -> Unit) {
    // 列表里密码默认打码，点“显示”揭示
    val context = androidx.compose.ui.platform.LocalContext.current
    // Both states are keyed on entry.id, so the reveal flag and the cached plaintext reset when a
    // different entry lands in this slot.
    val revealed = remember(entry.id) { mutableStateOf(false) }
    val password = remember(entry.id) { mutableStateOf<String?>(null) }
    var confirmDelete by remember { mutableStateOf(false) }

    // 进入揭示态才解密：明文不随整个列表常驻内存
    androidx.compose.runtime.LaunchedEffect(revealed.value) {
        // Decryption happens at most once while the cached value is non-null. Hiding does not
        // clear the cached plaintext, so a later reveal reuses it without decrypting again.
        if (revealed.value && password.value == null) {
            // If decrypt returns null, the text stays at "解密中…". The next switch back to revealed
            // retries, because the null check passes again.
            password.value = VaultCrypto.decrypt(entry.secret)
        }
    }
    // 点整卡进编辑；显示/复制/删除各带 pressable 自有触摸区
    ToolCard(onClick = onClick, contentPadding = PaddingValues(14.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text(entry.site, fontWeight = FontWeight.Bold, fontSize = 12.5.sp)
                if (entry.username.isNotBlank()) {
                    Text(
                        text = entry.username,
                        fontSize = 10.sp,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        maxLines = 1,
                        overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis,
                    )
                }
                // Three display states come from two values: not revealed shows dots, revealed
                // with null shows the decrypting label, and revealed with a value shows the
                // plaintext.
                val pw = password.value
                Text(
                    text = if (!revealed.value) "••••••••" else (pw ?: "解密中…"),
                    fontSize = 11.5.sp,
                    color = if (revealed.value) MaterialTheme.colorScheme.onSurface
                        else MaterialTheme.colorScheme.onSurfaceVariant,
                    fontFamily = androidx.compose.ui.text.font.FontFamily.Monospace,
                    maxLines = 1,
                    overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis,
                )
            }
            // 显示/隐藏密码
            Box(
                modifier = Modifier
                    .background(MaterialTheme.colorScheme.onSurface.copy(alpha = 0.06f), RoundedCornerShape(9.dp))
                    .padding(horizontal = 10.dp, vertical = 6.dp)
                    .pressable { revealed.value = !revealed.value },
            ) {
                // The label shows the action a press will take, not the current state.
                Text(
                    if (revealed.value) "隐藏" else "显示",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 10.sp,
                )
            }
            Spacer(modifier = Modifier.width(6.dp))
            // 复制密码：走解密后的明文写剪贴板，不要求先揭示
            Box(
                modifier = Modifier
                    .background(MaterialTheme.colorScheme.primary.copy(alpha = 0.16f), RoundedCornerShape(9.dp))
                    .padding(horizontal = 10.dp, vertical = 6.dp)
                    .pressable {
                        // This decrypts fresh on every press and ignores the cached reveal value.
                        // A null or empty result makes the press do nothing.
                        val pw = VaultCrypto.decrypt(entry.secret)
                        if (!pw.isNullOrEmpty()) {
                            val cm = context.getSystemService(
                                android.content.Context.CLIPBOARD_SERVICE
                            ) as android.content.ClipboardManager
                            // "password" is only the clip label. The text itself is the decrypted
                            // value.
                            val clip = android.content.ClipData.newPlainText("password", pw)
                            // 标记为敏感内容：Android 13+ 的剪贴板预览会隐藏它
                            androidx.core.os.persistableBundleOf().apply {
                                // The key is written as a literal string and is attached to the
                                // clip description's extras before the clip is handed to
                                // ClipboardManager.
                                putBoolean("android.content.extra.IS_SENSITIVE", true)
                                clip.description.extras = this
                            }
                            // ClipboardGuard receives the same plaintext and the value 60_000L
                            // before the clip is set through ClipboardManager.
                            ClipboardGuard.copyAndScheduleClear(context, pw, 60_000L)
                            cm.setPrimaryClip(clip)
                        }
                    },
            ) { Text("复制", color = MaterialTheme.colorScheme.primary, fontSize = 10.sp) }
            Spacer(modifier = Modifier.width(6.dp))
            Box(
                modifier = Modifier
                    .size(38.dp)
                    .background(MaterialTheme.colorScheme.onSurface.copy(alpha = 0.06f), RoundedCornerShape(9.dp))
                    .pressable { confirmDelete = true },
                contentAlignment = Alignment.Center,
            ) {
                Icon(Icons.Filled.Delete, contentDescription = "删除", modifier = Modifier.size(17.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
    }
    // Same confirm-then-callback flow as TotpCard. onDelete reaches VaultScreen, which calls
    // onDeleteStore with the entry id.
    if (confirmDelete) {
        ToolConfirm(
            title = "删除密码",
            body = "删除「${entry.site}」的账号密码？删除后无法恢复，建议先导出备份。",
            confirmText = "删除",
            danger = true,
            onConfirm = {
                confirmDelete = false
                onDelete()
            },
            onDismiss = { confirmDelete = false },
        )
    }
}

/**
 * The fields are seeded from entry, or left empty when entry is null for a new item. The dialog
 * leaves composition when closed, so each opening seeds them afresh.
 */
@Composable
fun VaultEditor(
    entry: VaultEntry?,
    onCancel: () -> Unit,
    onSave: (VaultEntry) -> Unit,
) {
    // These remember calls have no key. They take their values on the first composition of this
    // editor and ignore later changes to entry.
    val site = remember {
        mutableStateOf(entry?.site ?: "")
    }
    val username = remember {
        mutableStateOf(entry?.username ?: "")
    }
    // The editor works on plaintext. A missing entry or a null decrypt result both start the field
    // as an empty string.
    val password = remember {
        mutableStateOf(
            entry?.let {
                VaultCrypto.decrypt(it.secret)
            }.orEmpty()
        )
    }
    // The first note line is dropped when it is the cat: tag that getCategory reads, and the rest
    // is trimmed. For example, "cat:银行卡\n 尾号 \n" becomes "尾号".
    val note = remember {
        mutableStateOf(
            entry?.note?.lines()?.let { l ->
                if (l.firstOrNull()?.startsWith("cat:") == true) l.drop(1) else l
            }?.joinToString("\n")?.trim().orEmpty()
        )
    }
    // 分类为“其他”的条目在编辑器里默认归到“账号”
    val category = remember {
        // For example, a note beginning with "cat:便签" keeps "便签". A note with no tag gives "其他"
        // from getCategory, which takeIf turns into null, so it becomes "账号". A new entry also
        // starts as "账号".
        mutableStateOf(
            if (entry != null) getCategory(entry).takeIf { it != "其他" } ?: "账号" else "账号"
        )
    }

    // VaultEditorContent gets every field state and both callbacks. Saving or cancelling is
    // reported back through onSave and onCancel.
    Dialog(onDismissRequest = onCancel) {
        VaultEditorContent(entry, site, username, password, category, note, onCancel, onSave)
    }
}

/**
 * Hosts the two tabs and the two editor dialogs. All persistence goes through the callbacks, so
 * this composable holds UI state only.
 */
@Composable
fun VaultScreen(
    data: AppData,
    onStore: StoreUpdateAction,
    onDeleteStore: StoreUpdateAction,
    onTotpSave: (TotpEntry) -> Unit,
    onTotpEdit: (String) -> Unit,
) {
    // 拦住系统截屏与任务预览缩略图，仅本页生效、离开即清除
    val flagActivity = LocalContext.current
    // Keyed on Unit, the effect runs once when the screen enters composition. onDispose removes
    // the flag when the screen leaves.
    androidx.compose.runtime.DisposableEffect(Unit) {
        // If the context is not an Activity, the cast yields null and both the add and the clear
        // calls are skipped.
        val window = (flagActivity as? android.app.Activity)?.window
        window?.addFlags(android.view.WindowManager.LayoutParams.FLAG_SECURE)
        onDispose { window?.clearFlags(android.view.WindowManager.LayoutParams.FLAG_SECURE) }
    }
    // 标签②：密码箱 / 验证码
    val tab = remember { mutableIntStateOf(0) }
    // A non-null value opens VaultEditor for that entry. The editor clears it on both cancel and
    // save.
    var selected by remember { mutableStateOf<VaultEntry?>(null) }
    var showNew by remember { mutableStateOf(false) }
    // 添加验证码对话框的开关
    var showTotpEditor by remember { mutableStateOf(false) }
    // 分类筛选，默认全部
    val category = remember { mutableStateOf("全部") }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = cardSpacing),
        verticalArrangement = Arrangement.Top,
    ) {
        // 密码箱/验证码 两个 tab
        androidx.compose.foundation.layout.Spacer(modifier = Modifier.height(4.dp))
        // Draws a segmented control: the selected index gets the primary fill and white text.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(13.dp))
                .background(MaterialTheme.colorScheme.surface)
                .padding(3.dp)
        ) {
            listOf("密码", "验证码").forEachIndexed { i, label ->
                val selected = tab.intValue == i
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .clip(RoundedCornerShape(10.dp))
                        .background(if (selected) MaterialTheme.colorScheme.primary else Color.Transparent)
                        .pressable { tab.intValue = i }
                        .padding(vertical = 8.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = label,
                        color = if (selected) Color.White else MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 12.sp,
                        fontWeight = if (selected) FontWeight.Medium else FontWeight.Normal,
                    )
                }
            }
        }
        androidx.compose.foundation.layout.Spacer(modifier = Modifier.height(12.dp))

        // Index 0 shows the vault, and any other index shows TotpPane.
        when (tab.intValue) {
            0 -> {
            // ===== 密码箱 tab =====
            // 新增入口
            ToolCard(contentPadding = PaddingValues(15.dp)) {
                Row(
                    modifier = Modifier.fillMaxWidth().pressable { showNew = true },
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(Icons.Filled.Add, null, modifier = Modifier.size(15.dp), tint = LocalAccentColor.current)
                    Spacer(modifier = Modifier.width(6.dp))
                    Text("新增一条", fontWeight = FontWeight.Bold, fontSize = 12.5.sp)
                }
            }
            Spacer(modifier = Modifier.height(14.dp))
            // 分类标签：全部 + 4 个分类
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // These labels are compared directly with getCategory results. "全部" matches every
                // entry, and "其他" also collects entries that have no cat: tag.
                listOf("全部", "账号", "银行卡", "便签", "其他").forEach { cat ->
                    val isSel = category.value == cat
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(99.dp))
                            .background(if (isSel) LocalAccentColor.current else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.06f))
                            .pressable { category.value = cat }
                            .padding(horizontal = 11.dp, vertical = 6.dp),
                    ) {
                        Text(cat, color = if (isSel) Color.White else MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 10.5.sp)
                    }
                }
            }
            Spacer(modifier = Modifier.height(10.dp))

            // 根据分类筛选（note 第一行存 cat:xxx）并按站点名排序；列表空态见下方
            val filtered = data.vault.filter {
                // Sorting ignores case. For example, sites "apple", "Bank" and "alpha" come out as
                // alpha, apple, Bank.
                category.value == "全部" || getCategory(it) == category.value
            }.sortedWith(compareBy(String.CASE_INSENSITIVE_ORDER) { it.site })

            // The whole vault is checked before the filtered list, so an empty vault shows its own
            // message rather than the category message.
            if (data.vault.isEmpty()) {
                // 空态
                EmptyState(
                    "🔐", "密码箱是空的",
                    "把常用的站点账号存进来，只存在这台手机"
                )
            } else if (filtered.isNotEmpty()) {
                // 列表
                filtered.forEach { e ->
                    VaultCard(
                        entry = e,
                        onClick = { selected = e },
                        onDelete = {
                            onDeleteStore(e.id)
                        },
                    )
                    // Each card is followed by an 8dp gap.
                    Spacer(modifier = Modifier.height(8.dp))
                }
            } else {
                // This branch is reached only when the vault has entries but none match the chosen
                // category.
                EmptyState(
                    "🗂", "「${category.value}」分类下没有内容",
                    "切换上面的分类看看，或新增一条"
                )
            }
            Spacer(modifier = Modifier.height(26.dp))
            Text(
                "提示：卸载应用或清除数据会导致密钥丢失，密文将无法恢复。\n建议定期导出备份，并把备份文件放在安全的位置。",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 11.sp,
                lineHeight = 15.sp,
            )
            Spacer(modifier = Modifier.height(24.dp))
            }
            else -> TotpPane(data, onAdd = { showTotpEditor = true }, onEdit = { onTotpEdit(it.id) })
        }
    }

    // 编辑器 Dialog 放在 Column 外
    if (showNew || selected != null) {
        // selected is null for the add button, so the editor opens blank. onSave passes the result
        // to onStore and then resets both flags to close the dialog.
        VaultEditor(
            entry = selected,
            onCancel = {
                showNew = false
                selected = null
            },
            onSave = { saved ->
                onStore(saved)
                showNew = false
                selected = null
            },
        )
    }
    // onConfirm hands the new entry to onTotpSave and then closes the dialog. Cancelling only
    // closes it.
    if (showTotpEditor) {
        TotpEditor(
            onCancel = { showTotpEditor = false },
            onConfirm = { added ->
                onTotpSave(added)
                showTotpEditor = false
            },
        )
    }
}

/**
 * Reads the category tag from the first note line, or returns "其他". An empty note splits into one
 * empty line that lacks the prefix, so it falls through to "其他".
 */
fun getCategory(entry: VaultEntry): String {
    // note 第一行存分类（cat:xxx），没有则归"其他"
    val first = entry.note.lines().firstOrNull()
    // Only the very first line counts, so a cat: tag on a later line is ignored.
    if (first != null && first.startsWith("cat:")) {
        val c = first.removePrefix("cat:").trim()
        // Surrounding spaces are trimmed. "cat: 银行卡 " gives "银行卡", while "cat:   " is blank and
        // falls back to "其他".
        if (c.isNotBlank()) return c
    }
    return "其他"
}
