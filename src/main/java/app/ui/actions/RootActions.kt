/*
 * Root-level handlers: apply a pending parse result, turn in-app link strings into navigation, and
 * run a configured query command. Shared state arrives as the caller's MutableState objects and
 * snackbar host, and snackbars are launched in the given scope. When SMS send or receive
 * permission is missing, runCommand stores its send closure in pendingSmsAction and raises the
 * permission card instead of sending.
 */
package app.ui.actions

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import app.nav.AccountSecurityRoute
import app.nav.AddFriendRoute
import app.nav.AllToolsRoute
import app.nav.AppearanceRoute
import app.nav.AuthRoute
import app.nav.BillRoute
import app.nav.BooksRoute
import app.nav.CalculatorRoute
import app.nav.CalendarRoute
import app.nav.ChatRoute
import app.nav.ContactsRoute
import app.nav.ContentRoute
import app.nav.DecibelRoute
import app.nav.DiscoverRoute
import app.nav.ExportRoute
import app.nav.FocusRoute
import app.nav.FriendRequestsRoute
import app.nav.GroupInfoRoute
import app.nav.LedgerRoute
import app.nav.LegalRoute
import app.nav.MessagesRoute
import app.nav.MineRoute
import app.nav.MomentsRoute
import app.nav.MusicRoute
import app.nav.NavRegistry
import app.nav.NavigationState
import app.nav.NewGroupRoute
import app.nav.NewMomentRoute
import app.nav.NotesRoute
import app.nav.OpdsRoute
import app.nav.RelaxRoute
import app.nav.Route
import app.nav.SearchRoute
import app.nav.StorageRoute
import app.nav.TelecomRoute
import app.nav.TodoRoute
import app.nav.VaultRoute
import app.nav.WaterRoute
import app.nav.WeatherRoute
import app.nav.WebRoute
import app.nav.YaiRoute
import com.dalvanix.wanxiang.core.SmsSender
import com.dalvanix.wanxiang.data.AppStore
import com.dalvanix.wanxiang.data.BillRecord
import com.dalvanix.wanxiang.data.social.Social
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import java.net.URLDecoder

/**
 * Applies the stored pending result to the store and files a bill record when there is one. It
 * then reports what changed in one snackbar.
 */
fun dismissActionResult(store: AppStore, scope: CoroutineScope, snackbarHostState: SnackbarHostState) {
    // With no pending result, the function returns before touching the store or showing anything.
    val pending = store.data.pending ?: return
    store.applyParsed(pending)
    val record = if (pending.hasBill) {
        // hasBill is taken to mean that billMonth and billTotal are set; the !! throws if either
        // is null.
        BillRecord(pending.billMonth!!, pending.billTotal!!, pending.billItems, pending.source, pending.raw)
    } else {
        null
    }
    // With no bill this is false without calling billToLedger. Its result only picks the message
    // wording.
    val billToLedger = if (record != null) store.billToLedger(record) else false
    // Bill plus account: the ledger flag picks one of two texts. Bill only: the month string is
    // prefixed to the text. Otherwise a fixed balance and data message is used.
    val message = if (pending.hasBill && pending.hasAccount) {
        if (billToLedger) "账单、账本和账户都已更新" else "账单和账户都更新了"
    } else if (pending.hasBill) {
        if (billToLedger) pending.billMonth + " 账单已写入账本" else pending.billMonth + " 账单已写入"
    } else {
        "已写入，余额和流量更新了"
    }
    showSnackbar(scope, snackbarHostState, message)
}

// 解析站内链接：today?/discover?、chat:id|name、web:、group:、legal: 以及各页面关键字
fun openRoute(nav: NavigationState, store: AppStore, link: String) {
    // Section links are checked first and return early, so they never reach the keyword table or
    // the tool-use note.
    if (link.startsWith("today?") || link.startsWith("discover?")) {
        nav.openSection(NavRegistry.splitSectionParam(link).second)
        return
    }
    if (link.startsWith("chat:")) {
        // Only the first bar splits. "chat:a|b|c" gives id "a" and name "b|c". Without a bar the
        // whole rest is the id and the name is empty.
        val rest = link.removePrefix("chat:")
        val bar = rest.indexOf('|')
        val id = if (bar >= 0) rest.substring(0, bar) else rest
        val name = if (bar >= 0) rest.substring(bar + 1) else ""
        nav.navigateTo(ChatRoute(id, name))
    } else if (link.startsWith("web:")) {
        // The target is URL-decoded as UTF-8, and a malformed percent escape makes decode throw
        // IllegalArgumentException.
        nav.navigateTo(WebRoute(URLDecoder.decode(link.removePrefix("web:"), "UTF-8")))
    } else if (link.startsWith("group:")) {
        nav.navigateTo(GroupInfoRoute(link.removePrefix("group:")))
    } else if (link.startsWith("legal:")) {
        nav.navigateTo(LegalRoute(link.removePrefix("legal:")))
    } else {
        // Keywords must match exactly, case included. Unlisted links fall back to the registry
        // lookup, and a null route means the link is ignored.
        val route: Route? = when (link) {
            "storage" -> StorageRoute
            "telecom" -> TelecomRoute
            "account", "security", "accountsecurity" -> AccountSecurityRoute
            "calculator", "calc" -> CalculatorRoute
            "ledger" -> LedgerRoute
            "search" -> SearchRoute
            "contacts" -> ContactsRoute
            "messages", "home", "chats" -> MessagesRoute
            "friendrequests", "requests", "freq" -> FriendRequestsRoute
            "profile", "me" -> MineRoute
            "calendar" -> CalendarRoute
            "ai", "yai" -> YaiRoute
            "auth", "login" -> AuthRoute
            "bill", "bills" -> BillRoute
            "look", "appearance" -> AppearanceRoute
            "opds" -> OpdsRoute
            "todo" -> TodoRoute
            "contactstab" -> ContactsRoute
            "books", "library" -> BooksRoute
            "focus" -> FocusRoute
            "music" -> MusicRoute
            "notes" -> NotesRoute
            "relax" -> RelaxRoute
            "today", "discover" -> DiscoverRoute
            "tools", "alltools" -> AllToolsRoute
            "vault" -> VaultRoute
            "water" -> WaterRoute
            "newmoment" -> NewMomentRoute
            "moments" -> MomentsRoute
            "newgroup" -> NewGroupRoute
            "decibel" -> DecibelRoute
            "addfriend" -> AddFriendRoute
            "content" -> ContentRoute
            "weather" -> WeatherRoute
            "export", "backup" -> ExportRoute
            else -> NavRegistry.findDestination(link)?.route
        }
        if (route != null) {
            // Use is noted only when the registry resolves the raw link text, whichever branch
            // produced the route.
            NavRegistry.findDestination(link)?.let { store.noteToolUse(it.id) }
            // Tab routes switch tabs instead of pushing. The indices 0, 1 and 3 must match the
            // order of NavRegistry.tabItems. Social routes go through switchTab.
            when (route) {
                is MessagesRoute -> nav.resetTab(0)
                is ContactsRoute -> nav.resetTab(1)
                is DiscoverRoute -> nav.openSection("")
                is ContentRoute -> {
                    // The content section is opened first, so the pushed ContentRoute lands on top
                    // of it.
                    nav.openSection("content")
                    nav.navigateTo(ContentRoute)
                }
                is MineRoute -> nav.resetTab(3)
                is MomentsRoute, is NewMomentRoute, is FriendRequestsRoute, is AddFriendRoute,
                is NewGroupRoute -> nav.switchTab(route)
                else -> nav.navigateTo(route)
            }
        }
    }
}

@Suppress("UNCHECKED_CAST")
fun runCommand(scope: CoroutineScope, snackbarHostState: SnackbarHostState, store: AppStore, context: Context, pendingSmsAction: MutableState<*>, showSmsPermission: MutableState<*>, command: String, label: String) {
    // A blank command only tells the user where to configure one, and nothing is sent.
    if (command.isBlank()) {
        showSnackbar(scope, snackbarHostState, "「$label」还没配置指令，去「我的 → 查询指令」里填一个")
    } else {
        // Wrapping the run in a closure lets it execute now or later from the permission flow.
        val send = {
            MultiActionLambda(store, context, command, scope, snackbarHostState, 0).invoke()
        }
        // Both SMS send and receive permissions are required. Otherwise the closure is parked and
        // the permission card shown, with the casts assuming a nullable function state and a
        // Boolean state.
        if (SmsSender.hasSend(context) && SmsSender.hasReceive(context)) {
            send()
        } else {
            (pendingSmsAction as MutableState<(() -> Unit)?>).value = send
            (showSmsPermission as MutableState<Boolean>).value = true
        }
    }
}

/** 全局提示：社交层 toast 的非空文本，AppRoot 转成 snackbar。 */
object AppEvents {
    /**
     * Blank toasts are filtered out, so empty text never reaches the snackbar.
     */
    val messages: Flow<String> = Social.toast.filter { it.isNotBlank() }
}

/** 在 [scope] 里弹一条 snackbar，不等它消失。 */
fun showSnackbar(scope: CoroutineScope, snackbarHostState: SnackbarHostState, msg: String) {
    // The coroutine belongs to scope, so this call returns at once.
    scope.launch(block = SnackbarShowLambda(snackbarHostState, msg))
}

/** 把 [state] 置为 true（如打开充值对话框）。 */
@Suppress("UNCHECKED_CAST")
class MutableStateAction(private val state: MutableState<*>, private val kind: Int) : () -> Unit {
    override fun invoke() {
        (state as MutableState<Boolean>).value = true
    }
}
