/*
 * Renders the body of a bottom-bar tab by matching the route to one screen and building that
 * screen's callbacks from nav, store and the shared AppRoot states. Any route not matched falls
 * through to the profile screen. SubRouteBody bridges typed callbacks to RouteContent, whose
 * callbacks take Any?. Its action callback pushes a ReaderRoute when given a Book, and otherwise
 * casts the value to String and opens it as a link.
 */
package app.ui.actions

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import app.nav.ContactsRoute
import app.nav.ContentRoute
import app.nav.DiscoverRoute
import app.nav.MessagesRoute
import app.nav.NavigationState
import app.nav.ReaderRoute
import app.nav.Route
import app.nav.TelecomRoute
import app.social.ui.chatsScreen
import app.social.ui.contactsScreen
import app.ui.screens.ContentScreen
import app.ui.screens.ProfileScreen
import app.ui.screens.TelecomScreen
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.AppStore
import com.dalvanix.wanxiang.data.Book
import com.dalvanix.wanxiang.data.social.Social
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch

/**
 * 底栏页（depth 0）：消息、通讯录、发现、通信、内容，其余落到「我的」。
 * The three states are AppRoot's: the SMS action waiting for permission, the permission card and
 * the recharge dialog.
 */
@Composable
fun TabPage(
    route: Route,
    store: AppStore,
    nav: NavigationState,
    scope: CoroutineScope,
    snackbarHostState: SnackbarHostState,
    context: Context,
    pendingSmsAction: MutableState<*>,
    smsPermission: MutableState<*>,
    rechargeState: MutableState<Boolean>,
) {
    // Status-bar padding keeps tab content below the system bar; the column holds only the
    // weighted box below.
    Column(Modifier.fillMaxSize().statusBarsPadding()) {
        // weight(1f) lets the box take all the height left in the column.
        Box(Modifier.fillMaxWidth().weight(1f)) {
            when (route) {
                // Messages: the trailing lambda opens the login route, and the three shortcut
                // actions differ only by their index.
                MessagesRoute -> chatsScreen(
                    ChatOpenAction(nav, store, 0),
                    ShortcutNavigationAction(nav, store, 3),
                    ShortcutNavigationAction(nav, store, 4),
                    ShortcutNavigationAction(nav, store, 5),
                ) { openRoute(nav, store, "login") }
                // Contacts: the first callback is a no-op and the flag is passed as false.
                ContactsRoute -> contactsScreen(
                    {},
                    ShortcutNavigationAction(nav, store, 6),
                    ShortcutNavigationAction(nav, store, 7),
                    ChatOpenAction(nav, store, 1),
                    false,
                    ShortcutNavigationAction(nav, store, 0),
                )
                // Discover provides the store as LocalAppState to AppRootContent and hands it the
                // SMS and recharge states unchanged.
                DiscoverRoute -> CompositionLocalProvider(LocalAppState provides store) { AppRootContent(store, nav, scope, snackbarHostState, context, pendingSmsAction, smsPermission, rechargeState) }
                // Telecom: queries go through runCommand, labelled 查询, together with the SMS
                // permission states. The recharge button only sets rechargeState to true, so the
                // dialog itself is drawn elsewhere. The last callback does nothing.
                TelecomRoute -> TelecomScreen(
                    store.data,
                    { code -> runCommand(scope, snackbarHostState, store, context, pendingSmsAction, smsPermission, code, "查询") },
                    StoreUpdateAction(store, 3),
                    { dismissActionResult(store, scope, snackbarHostState) },
                    ClearDataAction(store, 1),
                    ShortcutNavigationAction(nav, store, 1),
                    StoreUpdateAction(store, 4),
                    { rechargeState.value = true },
                    {},
                )
                // Content: picking a book navigates to the reader with that book's id.
                ContentRoute -> ContentScreen(store.data, store, RouteNavigationAction(nav, store, 1)) { book ->
                    nav.navigateTo(ReaderRoute(book.id))
                }
                else -> ProfileScreen(store.data, store, RouteNavigationAction(nav, store, 2), ShortcutNavigationAction(store, nav))
            }
        }
    }
}

/**
 * 子页正文：按路由分发到各工具页（RouteContent 的 key 0）。RouteContent 的 onAction 用来打开
 * 书（进阅读器）或站内链接，onSelect 用来提示；onQuery 收 (指令, 名称)。
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun SubRouteBody(
    route: Route,
    data: AppData,
    onConfirmPending: () -> Unit,
    store: AppStore,
    onBack: () -> Unit,
    onOpenLink: (String) -> Unit,
    onToast: (String) -> Unit,
    onPush: (Route) -> Unit,
    onQuery: (String, String) -> Unit,
) = RouteContent(
    route, data, onConfirmPending, store, onBack,
    onOpenLink as (Any?) -> Unit, { x -> if (x is Book) onPush(ReaderRoute(x.id)) else onOpenLink(x as String) },
    onToast as (Any?) -> Unit, onQuery as (Any?, Any?) -> Unit,
).Content()
