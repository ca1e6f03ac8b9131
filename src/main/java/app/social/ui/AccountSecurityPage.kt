/*
 * Draws the signed-in account's security screen and every dialog it can open, all driven by states
 * remembered in AccountSecurityPage. The profile is read from Social.me, and the device list is
 * loaded once when the page appears. The phone, email, password and re-encrypt rows and the delete
 * button go through an app-lock prompt keyed by pending. The when on unlocked then shows one
 * dialog per action key until close clears it. Server calls run through requestCodeIfIdle or the
 * page scope and share busy, so buttons disable while a call is in flight. Results land in
 * message, newRecovery, exported and the rekey states, and each of these opens its own dialog once
 * set.
 */
package app.social.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalvanix.wanxiang.core.Pwd
import com.dalvanix.wanxiang.data.social.Social
import com.dalvanix.wanxiang.data.social.getStringField
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject

// 账号与安全：换绑手机 / 邮箱、改密码、登录设备、隐私、导出、注销与撤销、重新加密本地数据、退出登录。
// 敏感操作前先验证应用锁（设了的话）。

/** 改密成功：清空输入并关掉对话框，把新恢复码交给 [onDone]。 */
class ChangePasswordCoroutine(
    private val oldPw: String,
    private val newPw: String,
    private val dialogVisible: MutableState<Boolean>,
    private val oldPwState: MutableState<String>,
    private val newPwState: MutableState<String>,
    private val confirmState: MutableState<String>,
    private val onDone: (String) -> Unit,
) : suspend () -> Unit {
    /**
     * Runs the password change and, only if the server accepts it, resets the dialog state.
     */
    override suspend fun invoke() {
        // A new password that breaks the rule is thrown as IllegalArgumentException carrying the
        // rule's own message, so nothing reaches the server.
        Pwd.ruleOk(newPw)?.let { throw IllegalArgumentException(it) }
        // The returned string is the new recovery code. If this call throws, the lines below are
        // skipped, so the typed passwords stay and the dialog stays open for another try.
        val recovery = Social.changePassword(oldPw, newPw)
        oldPwState.value = ""; newPwState.value = ""; confirmState.value = ""
        dialogVisible.value = false
        // Runs last, after the inputs are cleared and the dialog is hidden, so the caller can open
        // its recovery-code dialog over a closed password dialog.
        onDone(recovery)
    }
}

/** 改密对话框；成功后 [onDone] 收到新恢复码。 */
@Composable
fun passwordDialog(onDismiss: () -> Unit, onDone: (String) -> Unit) {
    // All input and status state is local to this dialog, so each time the caller brings it back
    // into composition it starts empty.
    val scope = rememberCoroutineScope()
    // Not read by the dialog itself; it is handed to the confirm handler along with the inputs,
    // busy and error.
    val visible = remember { mutableStateOf(true) }
    val oldPw = remember { mutableStateOf("") }
    val newPw = remember { mutableStateOf("") }
    val confirm = remember { mutableStateOf("") }
    val busy = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf("") }
    // Dismissing only calls onDismiss. The caller owns whether this dialog stays in composition.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { ChangePasswordLabel() },
        text = {
            Column {
                // Confirm-field matching is not checked here; newPw and confirm are passed to the
                // confirm button instead.
                PasswordDialogFields(oldPw, newPw, confirm)
                if (error.value.isNotBlank()) Text(error.value, color = MaterialTheme.colorScheme.error, fontSize = 12.sp)
            }
        },
        confirmButton = {
            PasswordDialogConfirmButton(
                AccountSecurityLambda(scope, visible, oldPw, newPw, confirm, busy, error, onDone),
                oldPw.value.isNotEmpty() && newPw.value.isNotEmpty() && !busy.value, newPw, confirm,
            )
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("取消") } },
    )
}

/**
 * Account and security screen. onLoggedOut runs after logout, whether or not the server call
 * succeeded, and it is also passed to the account-deletion step.
 */
@Composable
fun AccountSecurityPage(onBack: () -> Unit, onLoggedOut: () -> Unit) {
    val context = LocalContext.current
    val clipboard = LocalClipboardManager.current
    val scope = rememberCoroutineScope()
    // Re-collected on every recomposition, so any update to Social.me (privacy flags, bound phone
    // or email, pending deletion) redraws the page.
    val me = Social.me.collectAsState().value
    val devices = remember { mutableStateOf(emptyList<JsonObject>()) }
    val devicesFailed = remember { mutableStateOf(false) }
    val busy = remember { mutableStateOf(false) }
    val message = remember { mutableStateOf("") }
    // null means nothing to show. The undo-deletion handler writes its status here.
    val cancelStatus = remember { mutableStateOf<String?>(null) }
    // App lock: the action waiting for the passcode, the passcode typed and its error; then the
    // action whose dialog is open ("" for none).
    val pending = remember { mutableStateOf<String?>(null) }
    val lockInput = remember { mutableStateOf("") }
    val lockError = remember { mutableStateOf("") }
    // Action key of the dialog now open ("phone", "email", "pwd", "delete" or "rekey"); "" shows
    // none.
    val unlocked = remember { mutableStateOf("") }
    // The device picked for sign-out; non-null opens the confirmation dialog further down.
    val offlineTarget = remember { mutableStateOf<JsonObject?>(null) }
    // A non-blank value opens the recovery-code dialog. recoverySaved gates its Done button.
    val newRecovery = remember { mutableStateOf("") }
    val recoverySaved = remember { mutableStateOf(false) }
    val exported = remember { mutableStateOf("") }
    // Non-null while re-encryption runs; it disables the rekey dialog's buttons and blocks
    // dismissal.
    val rekeyStatus = remember { mutableStateOf<String?>(null) }
    val rekeyResult = remember { mutableStateOf<String?>(null) }
    // Keyed on Unit, so the device list is fetched once per entry to the page, not on every
    // recomposition. The effect's own scope is passed in.
    LaunchedEffect(Unit) { RefreshMeAction(scope, devices, devicesFailed)(this) }

    Column(Modifier.fillMaxSize().statusBarsPadding().verticalScroll(rememberScrollState())) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
            androidx.compose.material3.IconButton(onClick = onBack) { ArrowBackIconSlot() }
            Text("账号与安全", fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
        }
        // When signed out, only the header and this line are drawn. return@Column leaves the
        // column content only, so the dialog code after it still runs.
        if (me == null) {
            Text("未登录", Modifier.padding(20.dp), color = MaterialTheme.colorScheme.onSurfaceVariant)
            return@Column
        }
        Column(Modifier.padding(horizontal = 18.dp)) {
            Text(me.nickname, fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
            Text("万象号 ${me.wxid}", fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
            // pendingDelete is used as epoch milliseconds through Date(Long); 0 or less means no
            // deletion is scheduled. Example: a value from a scheduled deletion is shown as local
            // "yyyy-MM-dd HH:mm".
            if (me.pendingDelete > 0) {
                Spacer(Modifier.height(8.dp))
                Text(
                    "账号将于 " + SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(me.pendingDelete)) + " 注销",
                    color = MaterialTheme.colorScheme.error, fontSize = 12.sp,
                )
                // Undoing the deletion shares busy with the other calls. Its outcome text appears
                // below only when non-blank.
                TextButton(onClick = GroupActionHandler(cancelStatus, scope, busy)) { Text("撤销注销") }
                cancelStatus.value?.takeIf { it.isNotBlank() }?.let { Text(it, fontSize = 12.sp) }
            }
        }
        // Every sensitive row passes the same lock states. Only the last argument differs: 1
        // phone, 2 email, 3 password, 4 re-encrypt, and 0 for the delete button below.
        AccountRow({ ChangePhoneLabel() }, me.phone.ifBlank { "未绑定" }, ContactActionClick(context, pending, lockInput, lockError, unlocked, 1))
        AccountRow({ ChangeEmailLabel() }, me.email.ifBlank { "未绑定" }, ContactActionClick(context, pending, lockInput, lockError, unlocked, 2))
        AccountRow({ ChangePasswordLabel() }, "", ContactActionClick(context, pending, lockInput, lockError, unlocked, 3))
        AccountRow({ ReencryptDataTextSingleton() }, "", ContactActionClick(context, pending, lockInput, lockError, unlocked, 4))

        Text("隐私", Modifier.padding(start = 18.dp, top = 16.dp, bottom = 4.dp), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
        // Each switch shows the flag currently held in me. Its handler gets the page's busy and
        // message plus its own index.
        PrivacyRow("可通过手机号找到我", me.discoverPhone, PrivacyToggleHandler(scope, busy, message, 4))
        PrivacyRow("可通过邮箱找到我", me.discoverEmail, PrivacyToggleHandler(scope, busy, message, 0))
        PrivacyRow("可通过万象号找到我", me.discoverWxid, PrivacyToggleHandler(scope, busy, message, 1))
        PrivacyRow("加我为好友时需要验证", me.friendVerify, PrivacyToggleHandler(scope, busy, message, 2))
        PrivacyRow("发送已读回执", me.readReceipt, PrivacyToggleHandler(scope, busy, message, 3))

        Text("登录设备", Modifier.padding(start = 18.dp, top = 16.dp, bottom = 4.dp), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
        // A failed load shows this notice; devices keeps whatever list it already held.
        if (devicesFailed.value) Text("设备列表加载失败", Modifier.padding(horizontal = 18.dp), fontSize = 12.sp, color = MaterialTheme.colorScheme.error)
        devices.value.forEach { d ->
            Row(Modifier.fillMaxWidth().padding(horizontal = 18.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    // Shows the device name, falling back to its platform when the name is blank.
                    Text(getStringField(d, "name").ifBlank { getStringField(d, "platform") }, fontSize = 14.sp)
                    // toString of a JSON boolean true is exactly "true", while a JSON string
                    // "true" prints with quotes. So only a real boolean marks the current device.
                    if (d["current"]?.toString() == "true") Text("本机", fontSize = 11.sp, color = MaterialTheme.colorScheme.primary)
                }
                // The current device gets no sign-out button; any other device opens the
                // confirmation dialog for itself.
                if (d["current"]?.toString() != "true") TextButton(onClick = { offlineTarget.value = d }) { Text("下线") }
            }
        }

        Spacer(Modifier.height(12.dp))
        // The export result fills exported, which opens the data dialog. Failures go to message
        // through requestCodeIfIdle.
        TextButton(onClick = { requestCodeIfIdle(scope, busy, message, { exported.value = Social.exportData() }) }, Modifier.padding(horizontal = 8.dp)) {
            Text("导出我的数据")
        }
        TextButton(onClick = ContactActionClick(context, pending, lockInput, lockError, unlocked, 0), Modifier.padding(horizontal = 8.dp)) {
            Text("注销账号", color = MaterialTheme.colorScheme.error)
        }
        // Shared error and status line for the calls that write message (export, privacy toggles,
        // device sign-out and the contact changes).
        if (message.value.isNotBlank()) Text(message.value, Modifier.padding(horizontal = 18.dp), fontSize = 12.sp, color = MaterialTheme.colorScheme.error)
        Spacer(Modifier.height(12.dp))
        // runCatching swallows a failed server logout, so onLoggedOut always follows the attempt.
        Button(
            onClick = { scope.launch { runCatching { Social.logout() }; onLoggedOut() } },
            Modifier.fillMaxWidth().padding(horizontal = 18.dp),
        ) { Text("退出登录") }
        Spacer(Modifier.height(40.dp))
    }

    // 应用锁验证
    val lockFor = pending.value
    if (lockFor != null) {
        AlertDialog(
            onDismissRequest = { pending.value = null },
            title = { AppLockTitleText() },
            text = { PasswordFieldContent(lockInput, lockError) },
            confirmButton = AccountSecurityLambda(context, scope, pending, lockFor, lockInput, unlocked, lockError),
            dismissButton = { TextButton(onClick = { pending.value = null }) { Text("取消") } },
        )
    }
    // Clearing unlocked removes the open dialog's branch from composition, and Compose drops the
    // states remembered inside it. Reopening therefore starts with empty fields.
    val close = { unlocked.value = "" }
    // These dialogs sit outside the me == null return, so they read me through safe calls.
    when (unlocked.value) {
        "phone" -> {
            val dial = remember { mutableStateOf(defaultDial) }
            val phone = remember { mutableStateOf("") }
            val code = remember { mutableStateOf("") }
            val sent = remember { mutableStateOf("") }
            val countdown = remember { mutableStateOf(0) }
            val password = remember { mutableStateOf("") }
            val recovery = remember { mutableStateOf("") }
            val open = remember { mutableStateOf(true) }
            val error = remember { mutableStateOf("") }
            // Keyed on countdown, so every change restarts the effect and cancels the previous
            // run.
            LaunchedEffect(countdown.value) { countdownCoroutine2(countdown) }
            // The submit handler gets open. Once it turns open false, this effect closes the
            // dialog through close.
            LaunchedEffect(open.value) { if (!open.value) close() }
            AlertDialog(
                onDismissRequest = close,
                title = { ChangePhoneLabel() },
                text = { PhoneBindingDialog(me?.phone.orEmpty().ifBlank { "未绑定" }, dial, phone, code, scope, error, sent, countdown, password, recovery) },
                confirmButton = { ButtonContent(PhoneBindSubmit(scope, open, error, message, busy), dial, phone, code, password, recovery)() },
                dismissButton = { TextButton(onClick = close) { Text("取消") } },
            )
        }
        "email" -> {
            val email = remember { mutableStateOf("") }
            val code = remember { mutableStateOf("") }
            val challenge = remember { mutableStateOf("") }
            val countdown = remember { mutableStateOf(0) }
            val password = remember { mutableStateOf("") }
            val error = remember { mutableStateOf("") }
            LaunchedEffect(countdown.value) { countdownCoroutine(countdown) }
            AlertDialog(
                onDismissRequest = close,
                title = { ChangeEmailLabel() },
                text = { EmailDialog(scope, email, code, error, challenge, countdown, password) },
                confirmButton = {
                    TextButton(
                        onClick = { requestCodeIfIdle(scope, busy, error, { ChangeEmailAction(email.value.trim(), code.value.trim(), password.value, email, message)(); close() }) },
                        enabled = email.value.contains("@") && code.value.isNotBlank() && password.value.isNotEmpty() && !busy.value,
                    ) { Text("更换") }
                },
                dismissButton = { TextButton(onClick = close) { Text("取消") } },
            )
        }
        "pwd" -> passwordDialog(close) { code -> close(); recoverySaved.value = false; newRecovery.value = code }
        "delete" -> {
            val password = remember { mutableStateOf("") }
            val confirmWxid = remember { mutableStateOf("") }
            val error = remember { mutableStateOf("") }
            AlertDialog(
                onDismissRequest = close,
                title = CancelAccountLabel,
                text = {
                    Column {
                        // The prompt includes the wxid that must be typed back.
                        DeleteDialogContent(password, confirmWxid, "输入你的万象号 ${me?.wxid.orEmpty()} 确认")
                        // Errors from the deletion request show inside this dialog, not in the
                        // page message.
                        if (error.value.isNotBlank()) Text(error.value, color = MaterialTheme.colorScheme.error, fontSize = 12.sp)
                    }
                },
                confirmButton = {
                    DeleteDialogButton(
                        { pw -> requestCodeIfIdle(scope, busy, error, { deleteAccountCoroutine(pw, onLoggedOut, password) }) },
                        password.value.isNotEmpty() && confirmWxid.value.trim() == me?.wxid && !busy.value, password,
                    )
                },
                dismissButton = { TextButton(onClick = close) { Text("取消") } },
            )
        }
        "rekey" -> AlertDialog(
            onDismissRequest = { if (rekeyStatus.value == null) close() },
            title = { ReencryptDataTextSingleton() },
            text = {
                Column {
                    // The result text stays visible after the run until the dialog is closed or
                    // started again.
                    ComposableLambdaHolder.keyRotationDescription()
                    rekeyResult.value?.let { Text(it, fontSize = 12.sp, color = MaterialTheme.colorScheme.primary) }
                }
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        rekeyStatus.value = "处理中"
                        rekeyResult.value = null
                        scope.launch { keyRotationCoroutine(rekeyStatus, rekeyResult); rekeyStatus.value = null }
                    },
                    enabled = rekeyStatus.value == null,
                ) { Text(if (rekeyStatus.value == null) "开始" else "处理中…") }
            },
            dismissButton = { TextButton(onClick = close, enabled = rekeyStatus.value == null) { Text("关闭") } },
        )
    }
    // The dialog's confirm button is built from the device's "id" field and the list state, plus
    // busy and message.
    val target = offlineTarget.value
    if (target != null) {
        AlertDialog(
            onDismissRequest = { offlineTarget.value = null },
            title = { DeviceOfflineTextSingleton() },
            text = { Text("让「${getStringField(target, "name")}」退出登录？") },
            confirmButton = { ButtonContent(scope, offlineTarget, devices, busy, message, getStringField(target, "id"))() },
            dismissButton = { TextButton(onClick = { offlineTarget.value = null }) { Text("取消") } },
        )
    }
    // onDismissRequest does nothing, so only Done closes this dialog. Done stays disabled until
    // recoverySaved is true.
    if (newRecovery.value.isNotBlank()) {
        AlertDialog(
            onDismissRequest = {},
            text = { AccountSecurityBody(newRecovery, recoverySaved) },
            confirmButton = { TextButton(onClick = { newRecovery.value = "" }, enabled = recoverySaved.value) { Text("完成") } },
            dismissButton = { TextButton(onClick = { clipboard.setText(AnnotatedString(newRecovery.value)) }) { Text("复制") } },
        )
    }
    // Only the first 2000 characters are shown, but Copy puts the whole export on the clipboard.
    if (exported.value.isNotBlank()) {
        AlertDialog(
            onDismissRequest = { exported.value = "" },
            title = { Text("我的数据") },
            text = { Text(exported.value.take(2000), fontSize = 11.sp) },
            confirmButton = { TextButton(onClick = { clipboard.setText(AnnotatedString(exported.value)); Social.toast("已复制") }) { Text("复制") } },
            dismissButton = { TextButton(onClick = { exported.value = "" }) { Text("关闭") } },
        )
    }
}

/**
 * The whole row is clickable. The value text is drawn only when non-blank, which is why the
 * password and re-encrypt rows pass "".
 */
@Composable
private fun AccountRow(title: @Composable () -> Unit, value: String, onClick: () -> Unit) {
    Row(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 18.dp, vertical = 14.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) { title() }
        if (value.isNotBlank()) Text(value, fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

/**
 * A controlled switch: it shows on and reports the requested value. It moves only once the
 * caller's state, here me, changes.
 */
@Composable
private fun PrivacyRow(title: String, on: Boolean, onChange: (Boolean) -> Unit) {
    Row(Modifier.fillMaxWidth().padding(horizontal = 18.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(title, Modifier.weight(1f), fontSize = 14.sp)
        Switch(checked = on, onCheckedChange = onChange)
    }
}
