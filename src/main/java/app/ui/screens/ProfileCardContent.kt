/*
 * Either composes the profile card's setting rows or submits a change-email request, depending on
 * kind, all through one three-argument function object. In kind 0 the second argument is the
 * Composer and scope holds the navigation callback. Each row's click handler is cached in the
 * composition and rebuilt only when the values it depends on change. In kind 1 the three arguments
 * are form strings and scope holds a coroutine scope passed to requestCodeIfIdle. The state
 * holders are never read here, only handed to click handlers or to the change-email action.
 */
package app.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import app.social.ui.ChangeEmailAction
import app.social.ui.requestCodeIfIdle
import app.ui.actions.FormResetAction
import app.ui.actions.ToggleCallbackLambda
import com.dalvanix.wanxiang.data.social.Api
import com.dalvanix.wanxiang.data.social.Session
import com.dalvanix.wanxiang.data.social.Social
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Lambda

// Kind 0 draws the rows of the profile card; any other kind submits the change-email form.
class ProfileCardContent private constructor(
    val kind: Int,
    val scope: Any?,
    val busyState: MutableState<Boolean>,
    val messageState: MutableState<String>,
    val loggedInState: MutableState<Boolean>
) : Lambda<Unit>(3), Function3<Any?, Any?, Any?, Unit> {

    /**
     * Builds kind 0, storing the navigation callback in scope; the caller must pass a Composer as
     * the second argument.
     */
    constructor(
        onNavigate: Function1<String, Unit>,
        busyState: MutableState<Boolean>,
        messageState: MutableState<String>,
        loggedInState: MutableState<Boolean>
    ) : this(0, onNavigate, busyState, messageState, loggedInState)

    /**
     * Builds kind 1, storing a coroutine scope in scope; parameter types sit in a different order
     * than the kind 0 constructor, so the two overloads stay distinct.
     */
    constructor(
        busyState: MutableState<Boolean>,
        messageState: MutableState<String>,
        scope: CoroutineScope,
        loggedInState: MutableState<Boolean>
    ) : this(1, scope, busyState, messageState, loggedInState)

    /**
     * The casts are unchecked, so an argument of the wrong type for the kind throws
     * ClassCastException at the cast.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        when (kind) {
            0 -> {
                val composer = p2 as Composer
                val navigate = scope as Function1<String, Unit>
                // Starts at null until Social.me emits, so nickname and wxid fall back to empty
                // strings and the subtitle shows only the separator.
                val me = Social.me.collectAsState(null, composer, 8, 1).value
                val loggedIn = Session.loggedIn
                // Each click handler is remembered inside its own replaceable group.
                composer.startReplaceableGroup(94030646)
                // Uses or rather than ||, so both changed calls always run; each records its value
                // in the composition, and skipping one would shift later slots.
                val accountChanged = composer.changed(navigate) or composer.changed(loggedIn)
                var accountAction = composer.rememberedValue()
                // Composer.Empty means nothing was stored yet, as on the first composition of this
                // group.
                if (accountChanged || accountAction === Composer.Empty) {
                    accountAction = ToggleCallbackLambda(2, loggedIn, navigate)
                    composer.updateRememberedValue(accountAction)
                }
                composer.endReplaceableGroup()
                SettingRow(if (loggedIn) "我的账号" else "登录 / 注册", if (loggedIn) "${me?.nickname ?: ""} · ${me?.wxid ?: ""}" else "手机号 + 邮箱 + 密码", false, false, accountAction as Function0<Unit>, composer, 0, 12)
                // Wraps the conditional row in a group so the slots after it keep their positions
                // when loggedIn flips.
                composer.startReplaceableGroup(94033396)
                if (loggedIn) {
                    composer.startReplaceableGroup(94035490)
                    val securityChanged = composer.changed(navigate)
                    var securityAction = composer.rememberedValue()
                    if (securityChanged || securityAction === Composer.Empty) {
                        securityAction = NavigationAction(navigate, 16)
                        composer.updateRememberedValue(securityAction)
                    }
                    composer.endReplaceableGroup()
                    SettingRow("账号与安全", "换绑手机、邮箱、改密码、注销", false, false, securityAction as Function0<Unit>, composer, 54, 12)
                }
                composer.endReplaceableGroup()
                composer.startReplaceableGroup(94038018)
                val momentsChanged = composer.changed(navigate)
                var momentsAction = composer.rememberedValue()
                if (momentsChanged || momentsAction === Composer.Empty) {
                    momentsAction = NavigationAction(navigate, 17)
                    composer.updateRememberedValue(momentsAction)
                }
                composer.endReplaceableGroup()
                SettingRow("朋友圈", "看好友动态，发自己的", false, false, momentsAction as Function0<Unit>, composer, 54, 12)
                composer.startReplaceableGroup(94040067)
                val contactsChanged = composer.changed(navigate)
                var contactsAction = composer.rememberedValue()
                if (contactsChanged || contactsAction === Composer.Empty) {
                    contactsAction = NavigationAction(navigate, 18)
                    composer.updateRememberedValue(contactsAction)
                }
                composer.endReplaceableGroup()
                SettingRow("通讯录", "好友、新朋友、群聊", false, false, contactsAction as Function0<Unit>, composer, 54, 12)
                val server = Api.base.removePrefix("https://").removePrefix("http://")
                composer.startReplaceableGroup(94046212)
                var serverAction = composer.rememberedValue()
                // No keys are checked, so the handler is built once and keeps the busyState and
                // messageState it first captured.
                if (serverAction === Composer.Empty) {
                    serverAction = FormResetAction(7, busyState, messageState)
                    composer.updateRememberedValue(serverAction)
                }
                composer.endReplaceableGroup()
                SettingRow("服务器地址", server, false, false, serverAction as Function0<Unit>, composer, 24582, 12)
                // The logout row exists only while logged in; its handler captures loggedInState
                // once and is never rebuilt.
                if (loggedIn) {
                    composer.startReplaceableGroup(94052970)
                    var logoutAction = composer.rememberedValue()
                    if (logoutAction === Composer.Empty) {
                        logoutAction = StateUpdateAction(loggedInState, 1)
                        composer.updateRememberedValue(logoutAction)
                    }
                    composer.endReplaceableGroup()
                    SettingRow("退出登录", "本机缓存会清掉，云端数据保留", true, false, logoutAction as Function0<Unit>, composer, 25014, 8)
                }
            }
            else -> {
                // In kind 1 the arguments are email, code and password, in that order.
                val email = p1 as String
                val code = p2 as String
                val pw = p3 as String
                // Combines the three strings with busyState and messageState into a
                // ChangeEmailAction and hands it to requestCodeIfIdle together with the scope,
                // loggedInState and messageState.
                requestCodeIfIdle(scope as CoroutineScope, loggedInState, messageState, ChangeEmailAction(email, code, pw, busyState, messageState, null))
            }
        }
    }
}
