/*
 * Handles sign-in, registration, password reset and a one-time recovery-code screen in one
 * composable, switched by the mode string. Every input is remembered at the top rather than inside
 * a mode branch, so values typed in one mode carry over to the next. A server health check runs
 * once on entry, and the registration form warns when it reports "bad". A TOTP ApiException turns
 * on the two-step code row. After that, login sends the code, and a wrong code clears the boxes
 * and shakes them through totpTries. Shared helpers draw the text field, the error line, the main
 * button and the six-box code input.
 */
package app.social.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalvanix.wanxiang.data.social.ApiException
import com.dalvanix.wanxiang.data.social.Session
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// 登录 / 注册 / 找回密码 / 保存恢复码；可跳过。

/**
 * 登录页。[onBack] 返回（跳过登录），[onDone] 登录或注册完成后调用。
 * mode：login / register / reset / recovery（注册或重置后展示新恢复码）。
 */
@Composable
fun AuthPage(onBack: () -> Unit, onDone: () -> Unit) {
    val context = LocalContext.current
    val clipboard = LocalClipboardManager.current
    val scope = rememberCoroutineScope()
    // One of "login", "register", "reset" or "recovery"; any other value falls to the login form.
    val mode = remember { mutableStateOf("login") }
    // The last account used on this device is filled in for the next login.
    val account = remember { mutableStateOf(Session.lastAccount(context)) }
    val password = remember { mutableStateOf("") }
    val showPassword = remember { mutableStateOf(false) }
    val dial = remember { mutableStateOf(defaultDial) }
    val phone = remember { mutableStateOf("") }
    val email = remember { mutableStateOf("") }
    val nickname = remember { mutableStateOf("") }
    val confirm = remember { mutableStateOf("") }
    val invite = remember { mutableStateOf("") }
    val recoveryInput = remember { mutableStateOf("") }
    // The recovery code the server just issued, shown once in recovery mode.
    val recoveryCode = remember { mutableStateOf("") }
    val saved = remember { mutableStateOf(false) }
    // After a reset the new password is used to log in once the code is saved.
    val loginAfterSave = remember { mutableStateOf(false) }
    val busy = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf("") }
    val health = remember { mutableStateOf("") }
    // Set after the first TOTP rejection. From then on, login uses the code path and shows the
    // code boxes.
    val totpRequired = remember { mutableStateOf(false) }
    val totp = remember { mutableStateOf("") }
    // Each increment is a new shake key for otpInput. Example: 0 to 1 on the second wrong code
    // shakes and clears the boxes.
    val totpTries = remember { mutableIntStateOf(0) }

    // The server check runs off the main thread; registration waits for its "ok".
    LaunchedEffect(Unit) { withContext(Dispatchers.IO) { HealthCheckJob(health)(this) } }

    // 两步验证：首次要求时显示验证码框，再错则清空并抖动。
    val onTotp: (Exception) -> Unit = { e ->
        if (e is ApiException && e.code == "TOTP") {
            // Only an ApiException whose code is "TOTP" is handled here; other failures are left
            // to requestCodeIfIdle. The first rejection reveals the code field, and later ones
            // clear it and bump the counter.
            if (totpRequired.value) {
                totp.value = ""
                totpTries.intValue++
                error.value = "验证码不对或已过期，请重新输入验证器 App 上的 6 位数字"
            } else {
                totpRequired.value = true
                error.value = "该账号开启了两步验证，请输入验证器 App 上的 6 位数字"
            }
        }
    }
    // Clears the error first. A blank account or empty password stops here. Otherwise, the login
    // sends the typed code when two-step is active and goes through LoginAction when it is not.
    // Both paths share busy and onTotp.
    val login: () -> Unit = {
        error.value = ""
        val acc = account.value.trim()
        if (acc.isBlank() || password.value.isEmpty()) error.value = "请填账号和密码"
        else if (totpRequired.value) requestCodeIfIdle(scope, busy, error, { loginCoroutine(acc, totp.value, context, onDone, password) }, onTotp)
        else requestCodeIfIdle(scope, busy, error, { LoginAction(context, onDone, account, password, busy, totpRequired) }, onTotp)
    }

    Column(
        Modifier.fillMaxSize().statusBarsPadding().verticalScroll(rememberScrollState()).padding(horizontal = 24.dp, vertical = 8.dp),
    ) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack, content = { BackIconComposable.instance() })
            Spacer(Modifier.weight(1f))
            // Skip is hidden on the recovery screen so the new code has to be confirmed there.
            if (mode.value != "recovery") TextButton(onClick = onBack) { Text("跳过") }
        }
        Spacer(Modifier.height(12.dp))
        Text(
            when (mode.value) { "register" -> "注册万象账号"; "reset" -> "找回密码"; "recovery" -> "保存恢复码"; else -> "登录万象" },
            fontSize = 24.sp, fontWeight = FontWeight.Bold,
        )
        Spacer(Modifier.height(20.dp))
        // One visibility setting drives both password fields, but only the first one gets the
        // toggle icon.
        val pwTransform = if (showPassword.value) VisualTransformation.None else PasswordVisualTransformation()
        val pwToggle: @Composable () -> Unit = {
            IconButton(onClick = { showPassword.value = !showPassword.value }, content = PasswordVisibilityIcon(showPassword.value))
        }
        when (mode.value) {
            "register" -> {
                // The dial code and phone are separate states joined in one field. Their change
                // callbacks also get totpRequired and error.
                PhoneField(dial.value, InputChangeCallback(0, dial, totpRequired, error), phone.value, InputChangeCallback(1, phone, totpRequired, error), "手机号")
                Spacer(Modifier.height(8.dp))
                AuthField(email, "邮箱", InputChangeCallback(2, email, totpRequired, error), KeyboardType.Email)
                AuthField(nickname, "昵称", StateUpdater(nickname, 10))
                AuthField(password, "密码（至少 8 位，含字母和数字）", StateUpdater(password, 1), KeyboardType.Password, pwTransform, pwToggle)
                AuthField(confirm, "再输一次密码", StateUpdater(confirm, 3), KeyboardType.Password, pwTransform)
                AuthField(invite, "邀请码", InputChangeCallback(3, invite, totpRequired, error))
                // Shown only when the entry health check reported "bad". The register click also
                // receives health.
                if (health.value == "bad") Text("服务器暂时连不上，请检查网络或服务端地址", color = MaterialTheme.colorScheme.error, fontSize = 11.sp)
                ErrorLine(error.value)
                // busy is both the disabled flag and the spinner flag, so a second tap during a
                // request is ignored.
                MainButton("注册", !busy.value, busy.value,
                    RegisterClick(health, error, dial, phone, password, email, nickname, confirm, invite, context, recoveryCode, mode, busy, scope, busy))
                TextButton(onClick = { mode.value = "login"; error.value = "" }) { Text("已有账号，去登录") }
            }
            "reset" -> {
                AuthField(account, "手机号 / 邮箱 / 万象号", InputChangeCallback(3, account, totpRequired, error))
                AuthField(recoveryInput, "恢复码（XXXX-XXXX-XXXX-XXXX）", StateUpdater(recoveryInput, 2))
                AuthField(password, "新密码（至少 8 位，含字母和数字）", StateUpdater(password, 1), KeyboardType.Password, pwTransform, pwToggle)
                ErrorLine(error.value)
                // Checks run in order: error cleared, blank account or recovery code, then the
                // password rule. Only input that passes all of them is sent.
                MainButton("重置密码", !busy.value, busy.value) {
                    error.value = ""
                    val rule = com.dalvanix.wanxiang.core.Pwd.ruleOk(password.value)
                    if (account.value.isBlank() || recoveryInput.value.isBlank()) error.value = "请填账号和恢复码"
                    else if (rule != null) error.value = rule
                    else requestCodeIfIdle(scope, busy, error, {
                        // Gets mode, recoveryCode and loginAfterSave as well as the inputs, so the
                        // reset can hand over to the recovery screen.
                        resetPasswordCoroutine(account, password, recoveryInput, recoveryCode, loginAfterSave, mode)
                    })
                }
                TextButton(onClick = { mode.value = "login"; error.value = "" }) { Text("返回登录") }
            }
            "recovery" -> {
                // Recovery screen: the code issued by register or reset is shown with a copy
                // action, and the tick box feeds saved to the continue handler.
                RecoveryCodeTitle.instance()
                AuthSlotContent { AuthHeaderContent(recoveryCode, clipboard) }
                Text("恢复码是找回密码的唯一凭证，只显示这一次。", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Checkbox(saved.value, onCheckedChange = { saved.value = it })
                    Text("我已抄好并妥善保存", fontSize = 12.sp)
                }
                ErrorLine(error.value)
                // The continue handler gets saved, loginAfterSave, the account and password, and
                // onDone, so it can gate on the tick and sign in after a reset.
                MainButton("继续", !busy.value, busy.value,
                    RecoveryActionLambda(0, scope, saved, onDone, error, loginAfterSave, context, account, password, busy))
            }
            else -> {
                // Login form. The password field's callback, unlike the register and reset ones,
                // also gets totpRequired and error.
                AuthField(account, "手机号（含区号）/ 邮箱 / 万象号", InputChangeCallback(3, account, totpRequired, error))
                AuthField(password, "密码", InputChangeCallback(1, password, totpRequired, error), KeyboardType.Password, pwTransform, pwToggle)
                if (totpRequired.value) {
                    Text("两步验证码", fontSize = 13.sp, fontWeight = FontWeight.Medium)
                    Spacer(Modifier.height(6.dp))
                    // Filling the sixth box calls login again, so the code is sent without
                    // pressing the button. shake is keyed on totpTries.
                    otpInput(totp, { login() }, enabled = !busy.value, shake = totpTries.intValue)
                    Spacer(Modifier.height(8.dp))
                }
                ErrorLine(error.value)
                // The same login lambda backs the button and the code boxes.
                MainButton("登录", !busy.value, busy.value, login)
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                    TextButton(onClick = { mode.value = "register"; error.value = "" }) { Text("注册账号") }
                    TextButton(onClick = { mode.value = "reset"; error.value = "" }) { Text("忘记密码") }
                }
            }
        }
    }
}

/** 单行输入框，间距 8dp。 */
@Composable
private fun AuthField(
    state: MutableState<String>,
    label: String,
    onChange: (String) -> Unit,
    type: KeyboardType = KeyboardType.Text,
    transform: VisualTransformation = VisualTransformation.None,
    trailing: (@Composable () -> Unit)? = null,
) {
    // The field shows state.value but changes only through onChange; a callback that does not
    // write state leaves the text as it was.
    OutlinedTextField(
        state.value, onChange, Modifier.fillMaxWidth(), label = { Text(label) }, singleLine = true,
        visualTransformation = transform, trailingIcon = trailing, keyboardOptions = KeyboardOptions(keyboardType = type),
        shape = RoundedCornerShape(12.dp),
    )
    Spacer(Modifier.height(8.dp))
}

@Composable
private fun ErrorLine(text: String) {
    // Blank text draws nothing, not even the spacer, so the layout closes up when there is no
    // error.
    if (text.isNotBlank()) {
        Text(text, color = MaterialTheme.colorScheme.error, fontSize = 12.sp)
        Spacer(Modifier.height(8.dp))
    }
}

/** 页面主按钮：整宽，忙时显示转圈并禁用。 */
@Composable
fun MainButton(text: String, enabled: Boolean, loading: Boolean, onClick: () -> Unit) {
    // Disabled both when the caller disables it and while loading.
    Button(onClick, Modifier.fillMaxWidth().height(50.dp), enabled = enabled && !loading, shape = RoundedCornerShape(14.dp)) {
        with(MainButtonContent(loading, text)) { invoke() }
    }
}

/**
 * 6 位验证码输入：每格一位，输入后跳下一格，粘贴多位从第一格填起；填满时调 [onComplete]。
 * [shake] 每加一次，整行抖动并清空。
 */
@Composable
fun otpInput(
    code: MutableState<String>,
    onComplete: (String) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    shake: Int = 0,
) {
    // One focus requester per box, created once. The shake effect and each box's handler use them
    // to move focus.
    val focusRequesters = remember { List(6) { FocusRequester() } }
    // rememberUpdatedState keeps the newest setter and completion callback, so the long-lived
    // effect and the box handlers never call a stale lambda.
    val onChange = rememberUpdatedState<(String) -> Unit> { code.value = it }
    val onDone = rememberUpdatedState(onComplete)
    val offset = remember { Animatable(0f) }
    // Keyed on shake, so it runs on first composition with the initial value and again each time
    // the counter changes.
    LaunchedEffect(shake) { ShakeFieldEffect(shake, offset, onChange, code, focusRequesters) }
    // Maps the code to six slots, with null past its end. Example: "12" gives '1', '2' and four
    // nulls.
    val digits: List<Char?> = List(6) { code.value.getOrNull(it) }
    // The Animatable's value is applied as a horizontal dp offset, which moves the whole row
    // during a shake.
    Row(modifier.offset(x = offset.value.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        for (i in 0 until 6) {
            // Each box gets its index, the digit list, the focus requesters, the updated setter
            // and onDone, so typing, pasting and moving focus are all handled per box.
            CodeFieldSlot(i, digits[i], focusRequesters, enabled, CodeInputHandler(enabled, i, digits, focusRequesters, onChange, onDone))
        }
    }
}
