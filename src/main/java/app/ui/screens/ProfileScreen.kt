/*
 * Builds the profile tab as one lazy column of sections, with dialogs composed after it that open
 * on top. Dialog flags and draft values are remembered here, and each section item receives only
 * the states and callbacks it needs. Setting a flag such as editing, codesOpen, smsError,
 * lockDialog, youth, serverOpen or logout shows the matching dialog, and closing clears it.
 * Lasting changes go through AppStore, Api or Social, and moves to other pages leave through
 * onNavigate.
 */
package app.ui.screens

import android.Manifest
import android.content.pm.PackageManager
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import app.social.ui.HealthCheckJob
import app.ui.actions.EventHandlerLambda
import app.ui.actions.FormResetAction
import app.ui.actions.ToggleCallbackLambda
import app.ui.avatar.GlassCard
import app.ui.avatar.SectionTitle
import app.ui.theme.LocalAccentColor
import app.ui.theme.LocalBackgroundStyle
import app.ui.theme.blueAccent
import app.ui.theme.lightRoseAccent
import app.ui.theme.sectionPadding
import com.dalvanix.wanxiang.core.WebSearch
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.AppStore
import com.dalvanix.wanxiang.data.social.Api
import com.dalvanix.wanxiang.data.social.Session
import com.dalvanix.wanxiang.data.social.Social
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 「我的」页（底栏第四项）：档案头、账号、外观、数据与备份、应用锁、权限、运营商与短信指令、
 * 网页搜索、服务器地址、关于。[onNavigate] 收站内链接（account、auth、moments、look……），
 * [onEditAvatar] 打开外观页的头像设置。
 */
@Composable
fun ProfileScreen(data: AppData, store: AppStore, onNavigate: (String) -> Unit, onEditAvatar: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // me is collected as state, so the account row recomposes when the profile flow emits a new
    // value.
    val me = Social.me.collectAsState().value
    val loggedIn = Session.loggedIn
    val editing = remember { mutableStateOf(false) }
    // The drafts are seeded from data only once by remember, so later store changes do not reset
    // them while the screen stays composed.
    val nickname = remember { mutableStateOf(data.nickname) }
    val glyph = remember { mutableStateOf(data.avatar) }
    val youth = remember { mutableStateOf(false) }
    val lockDialog = remember { mutableStateOf(false) }
    val codesOpen = remember { mutableStateOf(false) }
    val smsInput = remember { mutableStateOf(data.smsTarget) }
    val smsError = remember { mutableStateOf<String?>(null) }
    // server and serverOpen are typed Any? and cast where they are used: server must hold a String
    // for the address field and the save button, and serverOpen opens its dialog only when it
    // equals true.
    val server = remember { mutableStateOf<Any?>(Api.base) }
    val serverOpen = remember { mutableStateOf<Any?>(false) }
    // savedBase feeds the row subtitle and is copied from Api.base again after each save, so the
    // subtitle shows the address actually stored.
    val savedBase = remember { mutableStateOf(Api.base) }
    val health = remember { mutableStateOf("") }
    val logout = remember { mutableStateOf(false) }
    // An out-of-range webEngine index shows empty engine text instead of failing.
    val engine = remember { mutableStateOf(WebSearch.engines.getOrElse(data.webEngine) { "" }) }
    val t = LocalBackgroundStyle.current
    val accent = LocalAccentColor.current
    LazyColumn(Modifier.fillMaxSize().padding(horizontal = sectionPadding), contentPadding = PaddingValues(bottom = 24.dp)) {
        item {
            Text("我的", Modifier.padding(top = 12.dp, bottom = 10.dp), fontSize = t.titleSize, fontWeight = t.titleWeight, letterSpacing = t.titleTracking)
            GlassCard(padding = PaddingValues(16.dp)) { ProfileHeaderContent(data, onEditAvatar, editing)(this) }
        }
        item {
            profileSection("账号") {
                // The subtitle joins nickname and wxid, so a null me shows only the separator.
                SettingRow(if (loggedIn) "我的账号" else "登录 / 注册", if (loggedIn) "${me?.nickname ?: ""} · ${me?.wxid ?: ""}" else "手机号 + 邮箱 + 密码", false, false, ToggleCallbackLambda(2, loggedIn, onNavigate))
                // onNavigate is cast to take Any? so NavigationAction can pass its target; the
                // numbers select the target inside NavigationAction.
                if (loggedIn) SettingRow("账号与安全", "换绑手机、邮箱、改密码、注销", false, false, NavigationAction(onNavigate as (Any?) -> Unit, 16))
                SettingRow("朋友圈", "看好友动态，发自己的", false, false, NavigationAction(onNavigate as (Any?) -> Unit, 17))
                SettingRow("通讯录", "好友、新朋友、群聊", false, false, NavigationAction(onNavigate as (Any?) -> Unit, 18))
                // The https or http prefix is stripped for display only; the stored base keeps it.
                SettingRow("服务器地址", savedBase.value.removePrefix("https://").removePrefix("http://"), false, false, FormResetAction(7, server, serverOpen))
                // This only raises the flag; the confirmation dialog further down runs the logout.
                if (loggedIn) SettingRow("退出登录", "本机缓存会清掉，云端数据保留", true, false) { logout.value = true }
            }
        }
        item { profileSection("外观") { with(ProfileAppearanceCard(data, { onNavigate("look") }, store)) { Content() } } }
        item {
            profileSection("数据") {
                SettingRow("备份与数据", "加密备份、导入、明文导出、清空") { onNavigate("export") }
                SettingRow("存储与缓存", "看各类占用，清理缓存", false, false, NavigationAction(onNavigate as (Any?) -> Unit, 20))
            }
        }
        item { profileSection("安全") { AppLockSettingsContent(context, data, store, lockDialog) } }
        item {
            profileSection("权限") {
                // Read at composition; a grant made in system settings shows on the next recomposition.
                fun granted(p: String) = ContextCompat.checkSelfPermission(context, p) == PackageManager.PERMISSION_GRANTED
                // SMS shows as granted only when both send and receive are held.
                PermissionRow("短信发送 / 接收", granted(Manifest.permission.SEND_SMS) && granted(Manifest.permission.RECEIVE_SMS), OpenSettingsLambda(context, 1))
                // Notification access is checked through the enabled-listener package list, since
                // it is not a runtime permission.
                PermissionRow("通知读取（余额提醒）", NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.packageName), OpenSettingsLambda(context, 2))
                PermissionRow("麦克风（分贝检测）", granted(Manifest.permission.RECORD_AUDIO), OpenSettingsLambda(context, 3))
            }
        }
        item { profileSection("运营商") { ProfileCardContent2(data, store, codesOpen, smsInput, smsError).run { invoke() } } }
        // Picking an engine updates the local label and stores its index in one step.
        item { SearchEnginesItem(accent, store, { name: String, i: Int -> engine.value = name; store.setWebEngine(i) }, engine).invoke(this) }
        item { profileSection("关于") { ProfileAboutCard(youth, onNavigate) } }
    }
    if (editing.value) {
        Dialog(onDismissRequest = { editing.value = false }) {
            // The save callback gets the typed name and an index, which are passed on to
            // ProfileClearDialog built with 0. When logged in, a failed server sync shows a toast,
            // except for cancellation, so leaving the screen mid-request stays quiet.
            ProfileEditDialog(nickname, emptyList(), glyph, { editing.value = false }) { name, i ->
                ProfileClearDialog(0, store, editing)(name, i)
                // 已登录时昵称也同步到服务器，好友那边才看得到
                if (loggedIn) scope.launch { runCatching { Social.updateProfile(nickname = name.trim()) }.onFailure { if (it !is CancellationException) Toast.makeText(context, "昵称未能同步到服务器", Toast.LENGTH_SHORT).show() } }
            }
        }
    }
    if (codesOpen.value) {
        // Each pair is a key and its label, listed in display order.
        val codes = listOf("balance" to "余额", "fee" to "实时话费", "data" to "流量", "bill" to "账单", "plan" to "套餐余量", "points" to "积分")
        Dialog(onDismissRequest = { codesOpen.value = false }) { CodesDialogContent(codes, data, EventHandlerLambda(store, 1)) { codesOpen.value = false } }
    }
    // smsError doubles as the dialog flag: any non-null value opens it, and saving or cancelling
    // sets it back to null. Saving stores the trimmed draft.
    if (smsError.value != null) {
        AlertDialog(
            onDismissRequest = { smsError.value = null },
            title = { Text("短信接收号码") },
            text = { SmsNumberFieldContent(smsInput)() },
            confirmButton = { TextButton({ store.setSmsTarget(smsInput.value.trim()); smsError.value = null }) { Text("保存") } },
            dismissButton = { TextButton({ smsError.value = null }) { Text("取消") } },
        )
    }
    if (lockDialog.value) {
        // These remember calls sit inside the if, so the PIN drafts are dropped when the dialog
        // closes and start empty on the next open.
        val page = remember { mutableStateOf(0) }
        val letters = remember { mutableStateOf(false) }
        val pin = remember { mutableStateOf("") }
        val confirm = remember { mutableStateOf("") }
        val error = remember { mutableStateOf("") }
        Dialog(onDismissRequest = { lockDialog.value = false }) {
            // The field shows pin on page 0 and confirm on page 1. On a confirmed code the dialog
            // closes first, then AppLockToggle runs on the screen scope.
            PinSetupContent(if (page.value == 0) pin.value else confirm.value, 32, 4, page, letters, pin, confirm, error, { lockDialog.value = false }) { code: String ->
                lockDialog.value = false
                scope.launch { AppLockToggle(store, context, code) }
            }()
        }
    }
    if (youth.value) {
        AlertDialog(onDismissRequest = { youth.value = false }, confirmButton = { TextButton({ youth.value = false }) { Text("知道了") } },
            title = { TeenModeLabelComposable() }, text = { ProfileTeenModeNotice() })
    }
    if (serverOpen.value == true) {
        AlertDialog(
            onDismissRequest = { serverOpen.value = false },
            title = { ServerAddressLabel() },
            text = {
                androidx.compose.foundation.layout.Column {
                    // The field gets server cast to MutableState<String>, which holds because
                    // server was seeded with Api.base.
                    DomainHintField(server as androidx.compose.runtime.MutableState<String>)
                    if (health.value.isNotBlank()) Text(if (health.value == "ok") "服务器连通" else "连不上服务器", color = if (health.value == "ok") blueAccent else lightRoseAccent, fontSize = 12.sp)
                }
            },
            confirmButton = {
                TextButton({
                    // Save order: set the base from the trimmed draft, copy the resulting Api.base
                    // into savedBase, clear the old health text, then launch HealthCheckJob with
                    // the health state on the IO dispatcher. The dialog closes at once, so
                    // anything later written to health shows the next time it opens.
                    Api.setBase(context, (server.value as String).trim())
                    savedBase.value = Api.base
                    health.value = ""
                    scope.launch(Dispatchers.IO, block = HealthCheckJob(health))
                    serverOpen.value = false
                }) { Text("保存") }
            },
            dismissButton = { TextButton({ serverOpen.value = false }) { Text("取消") } },
        )
    }
    if (logout.value) {
        AlertDialog(
            onDismissRequest = { logout.value = false },
            title = { LogoutLabel() },
            text = { ProfileSingletons.logoutPrompt() },
            confirmButton = { TextButton({ logout.value = false; scope.launch { LogoutRunner(onNavigate).run() } }) { Text("退出", color = MaterialTheme.colorScheme.error) } },
            dismissButton = { TextButton({ logout.value = false }) { Text("取消") } },
        )
    }
}

/** 「我的」页的一节：小标题加一张玻璃卡片。 */
@Composable
private fun profileSection(title: String, content: @Composable ColumnScope.() -> Unit) {
    // The spacer adds 10dp above every section title, which also separates the first section from
    // the header card.
    Spacer(Modifier.height(10.dp))
    SectionTitle(title)
    GlassCard(padding = PaddingValues(horizontal = 14.dp, vertical = 6.dp), content = content)
}

/** 权限行：名称、是否已授予，点进系统设置。 */
@Composable
fun PermissionRow(title: String, granted: Boolean, onClick: () -> Unit) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
        // Layout and tap target come from SettingRow; granted only switches the subtitle text.
        SettingRow(title, if (granted) "已授权" else "未授权 · 点此去系统设置", false, false, onClick)
    }
}

/** 外观卡里点「界面皮肤」时报给页面的变化。 */
enum class ProfileChange { Skin }

/** 开关行：标题 + 说明 + 右侧开关。 */
@Composable
fun ToggleRow(title: String, sub: String, checked: Boolean, onChange: (Boolean) -> Unit) {
    // weight(1f) lets the texts take the remaining width, so the Switch keeps its natural size at
    // the right edge.
    Row(Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        androidx.compose.foundation.layout.Column(Modifier.weight(1f)) {
            Text(title, fontSize = 13.sp)
            Text(sub, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 10.5.sp)
        }
        Switch(checked = checked, onCheckedChange = onChange)
    }
}

/** 信息行：左边名称，右边取值（可带一行说明）。 */
@Composable
fun InfoRow(title: String, value: String, hint: String = "", modifier: Modifier = Modifier) {
    // The caller's modifier is applied before the row's own width and padding, and the hint line
    // is omitted when blank.
    Row(modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
        androidx.compose.foundation.layout.Column(Modifier.weight(1f)) {
            Text(title, fontSize = 13.sp)
            if (hint.isNotBlank()) Text(hint, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 10.5.sp)
        }
        Text(value, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
    }
}
