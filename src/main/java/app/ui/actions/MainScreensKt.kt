/*
 * Builds the app shell. AppRoot keeps one NavigationState and shows its current route in one of
 * two ways: as a tab page with the bottom bar at depth 0, or as a full-screen sub page through
 * SubRoute. On top of that it layers the onboarding/consent, recharge and SMS-permission dialogs.
 * The MutableStates for recharge, SMS permission and the pending SMS action are passed down into
 * TabPage and the helper functions, which set them; AppRoot reads them back to decide which dialog
 * to show. Deep links arrive through deepRoute, and AppEvents messages become snackbars. An SMS
 * action waits in pendingSmsAction until the permission card and the system request finish, then
 * runs only if all permissions were granted.
 */
package app.ui.actions

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.isImeVisible
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveableStateHolder
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.dalvanix.wanxiang.core.SmsSender
import com.dalvanix.wanxiang.data.AppStore
import com.dalvanix.wanxiang.data.BillRecord
import com.dalvanix.wanxiang.data.Consent
import app.ui.avatar.SubPageShell
import app.ui.avatar.pressable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.net.URLDecoder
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
import app.nav.ExportRoute
import app.nav.FocusRoute
import app.nav.FriendRequestsRoute
import app.nav.GroupInfoRoute
import app.nav.HomeRoute
import app.nav.LedgerRoute
import app.nav.LegalRoute
import app.nav.MessagesRoute
import app.nav.MomentsRoute
import app.nav.MusicRoute
import app.nav.NavRegistry
import app.nav.NavigationState
import app.nav.NewGroupRoute
import app.nav.NewMomentRoute
import app.nav.NotesRoute
import app.nav.OpdsRoute
import app.nav.MineRoute
import app.nav.DiscoverRoute
import app.nav.ReaderRoute
import app.nav.RelaxRoute
import app.nav.Route
import app.nav.SearchRoute
import app.nav.StorageRoute
import app.nav.TelecomRoute
import app.nav.TelecomSectionRoute
import app.nav.TodoRoute
import app.nav.VaultRoute
import app.nav.WaterRoute
import app.nav.WeatherRoute
import app.nav.WebRoute
import app.nav.YaiRoute
import pages.TelecomSectionPage
import pages.WebPage
import app.ui.screens.ReaderScreen
import app.social.ui.AccountSecurityPage
import app.social.ui.addFriendScreen
import app.social.ui.AuthPage
import app.social.ui.ChatScreen
import app.social.ui.contactsScreen
import app.social.ui.friendRequestsScreen
import app.social.ui.GroupInfoPage
import app.social.ui.MomentsPage
import app.social.ui.NewGroupPage
import app.social.ui.NewMomentPage
import app.ui.theme.LocalAccentColor
import app.ui.theme.LocalBackgroundStyle

/**
 * Static local with a null default, so readers must handle the case where no AppStore is provided;
 * replacing the provided value recomposes the whole subtree below the provider.
 */
val LocalAppState: ProvidableCompositionLocal<AppStore?> = staticCompositionLocalOf { null }

@Composable
fun Onboarding(
    agreed: Boolean,
    onAgreedChange: (Boolean) -> Unit,
    onAccept: (Boolean, Boolean) -> Unit,
    onDecline: (Boolean, Boolean) -> Unit,
    onOpenLegal: (Int) -> Unit
) {
    // Both flags live here rather than inside OnboardingContent, which is rebuilt on every
    // recomposition; they reset only when Onboarding leaves composition.
    val detailsOpen = remember { mutableStateOf(false) }
    val confirmExit = remember { mutableStateOf(false) }
    // 同意前不能点外部关闭
    Dialog(onDismissRequest = {}) {
        // The content object is recreated each time, so all state it needs must come in through
        // the passed MutableStates and callbacks.
        OnboardingContent(agreed, onAccept, onDecline, onAgreedChange, onOpenLegal, detailsOpen, confirmExit).Content()
    }
}

@Composable
fun RechargeDialog(carrierLabel: String, onPick: (String) -> Unit) {
    // Dismissing reports an empty method, which AppRoot reads as "close without recharging", so
    // the dialog has no separate cancel callback.
    Dialog(onDismissRequest = { onPick("") }) {
        RechargeDialogContent(carrierLabel, onPick)
    }
}

/**
 * 应用根：底栏 + 全屏子页 push。
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun AppRoot(
    store: AppStore,
    deepRoute: MutableState<String>,
    onExit: () -> Unit
) {
    val context = LocalContext.current
    val data = store.data
    // Held with remember, not a saveable holder, so the back stack survives recomposition but
    // starts fresh if the activity is recreated.
    val nav = remember { NavigationState() }
    // Keyed on the deep route. RouteHandler clears it after navigating, which restarts the effect
    // with "", which does nothing. The same route can then be delivered again later.
    LaunchedEffect(deepRoute.value) {
        RouteHandler(deepRoute, nav).invoke(this)
    }
    // 登录闸：引导完成后，未登录又没选「先不登录」就回到登录页
    LaunchedEffect(Unit) { SessionWatcher(store, nav).invoke() }
    // The recharge and SMS-permission flags are kept both as MutableState objects, for the helpers
    // that set them, and as delegated vars for local reads; both views write the same state.
    val rechargeState = remember { mutableStateOf(false) }
    var showRecharge by rechargeState
    val snackbarHostState = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()
    val pendingSmsAction = remember { mutableStateOf<(() -> Unit)?>(null) }
    val smsPermission = remember { mutableStateOf(false) }
    var showSmsPermission by smsPermission

    // Each message gets its own coroutine because showSnackbar suspends until the snackbar is
    // dismissed; callers never wait, and several calls are shown one after another.
    fun toast(message: String) {
        scope.launch {
            snackbarHostState.showSnackbar(message)
        }
    }

    // These local wrappers bind AppRoot's state so they can be handed to SubRoute as plain method
    // references (::openLink, ::runQuery, ::toast).
    fun openLink(link: String) = openRoute(nav, store, link)

    // The eight-argument call inside resolves to a different handleRecharge, not to this
    // one-argument wrapper.
    fun handleRecharge(method: String) = handleRecharge(store, context, rechargeState, scope, snackbarHostState, pendingSmsAction, smsPermission, method)

    fun runQuery(command: String, label: String) = runCommand(scope, snackbarHostState, store, context, pendingSmsAction, smsPermission, command, label)

    LaunchedEffect(Unit) {
        // Keyed on Unit, so the collector runs for as long as AppRoot is composed and turns each
        // event string into a snackbar.
        AppEvents.messages.collect { toast(it) }
    }
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { granted ->
        if (granted.values.all { it }) {
            pendingSmsAction.value?.invoke()
        }
        pendingSmsAction.value = null
    }
    // Reruns whenever onboarding completes or the route changes, but records routes only once
    // onboarding is done.
    LaunchedEffect(data.onboarded, nav.currentRoute) {
        if (data.onboarded) {
            store.noteRoute(nav.currentRoute)
        }
    }
    // Starts at 0, so the first back press at the top level always shows the hint. Example: a
    // press at 10000 ms stores that time; a second press at 11500 ms (1500 < 2000) exits, while
    // one at 12500 ms shows the hint again and stores 12500.
    var lastBackAt by remember { mutableLongStateOf(0L) }
    // Read during composition; BackHandler gets a fresh lambda on each recomposition, so it sees
    // the current keyboard state.
    val imeVisible = WindowInsets.isImeVisible
    val keyboard = LocalSoftwareKeyboardController.current
    // Order matters: an open keyboard is hidden first. A successful nav.goBack() consumes the press.
    // Only at the top level does the double-press rule apply.
    BackHandler(enabled = true) {
        when {
            imeVisible -> keyboard?.hide()
            nav.goBack() -> Unit
            else -> {
                // 顶层页两秒内连按两次返回才退出
                val now = System.currentTimeMillis()
                if (now - lastBackAt < 2000L) {
                    onExit()
                } else {
                    lastBackAt = now
                    toast("再按一次退出")
                }
            }
        }
    }
    // Saved state is keyed by page.toString(). A page's remembered-saveable state is kept while it
    // is off screen and restored when the same key returns; routes with equal strings share state.
    val holder = rememberSaveableStateHolder()
    Box(Modifier.fillMaxSize()) {
        Column(Modifier.fillMaxSize()) {
            Box(
                Modifier
                    .fillMaxWidth()
                    .weight(1f)
            ) {
                AnimatedContent(
                    targetState = nav.currentRoute,
                    transitionSpec = { fadeIn() togetherWith fadeOut() },
                    label = "page"
                ) { page ->
                    holder.SaveableStateProvider(page.toString()) {
                        // Depth 0 marks a top-level tab; anything deeper is a pushed sub page
                        // without the bottom bar.
                        if (page.depth == 0) {
                            TabPage(
                                route = page,
                                store = store,
                                nav = nav,
                                scope = scope,
                                snackbarHostState = snackbarHostState,
                                context = context,
                                pendingSmsAction = pendingSmsAction,
                                smsPermission = smsPermission,
                                rechargeState = rechargeState
                            )
                        } else {
                            SubRoute(
                                route = page,
                                store = store,
                                onBack = { nav.goBack() },
                                onPush = { nav.navigateTo(it) },
                                onQuery = ::runQuery,
                                onRecharge = { showRecharge = true },
                                onOpenLink = ::openLink,
                                onToast = ::toast,
                                onConfirmPending = { dismissActionResult(store, scope, snackbarHostState) }
                            )
                        }
                    }
                }
            }
            // The bottom bar shows only on tab pages; it slides by its own full height (the lambda
            // returns the full offset) and fades over 180 ms in and 120 ms out.
            AnimatedVisibility(
                visible = nav.currentRoute.depth == 0,
                enter = fadeIn(tween(180)) + slideInVertically { it },
                exit = fadeOut(tween(120)) + slideOutVertically { it }
            ) {
                BottomBar(selected = nav.selectedTab, onSelect = PagerPageAction(nav, 2))
            }
        }
        // Placed in the outer Box so it overlays the page, and lifted 96 dp above the
        // navigation-bar inset into the bottom-bar area.
        SnackbarHost(
            snackbarHostState,
            Modifier
                .align(Alignment.BottomCenter)
                .navigationBarsPadding()
                .padding(bottom = 96.dp)
        )
    }
    // Evaluated once on first composition. Afterwards it changes only through ConsentCallback and
    // PermissionRequestAction, which both receive this state.
    val consentStaleState = remember { mutableStateOf(Consent.isStale(context)) }
    val consentStale by consentStaleState
    // 同意后一并申请短信与通知权限；拒绝也不影响本地工具
    val consentPermissions = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {}
    // The casts are unchecked and only widen the declared generic types; generics are erased at
    // runtime, so no conversion takes place.
    @Suppress("UNCHECKED_CAST")
    val askPermissions = PermissionRequestAction(consentStaleState as MutableState<Any?>, consentPermissions as ManagedActivityResultLauncher<Any?, *>)
    var consentHidden by remember { mutableStateOf(false) }
    var consentAgreed by remember { mutableStateOf(false) }
    // While a LegalRoute is on screen the consent dialog is hidden. Navigating to any other route
    // sets the flag false, so the dialog comes back if consent is still needed.
    LaunchedEffect(nav.currentRoute) {
        consentHidden = nav.currentRoute is LegalRoute
    }
    // Shown before onboarding or when consent is stale, unless a legal page is open.
    if ((!data.onboarded || consentStale) && !consentHidden) {
        Onboarding(
            agreed = consentAgreed,
            onAgreedChange = { consentAgreed = it },
            onAccept = { p, a -> ConsentCallback(context, store, consentStaleState, 1)(p, a); askPermissions() },
            onDecline = { p, a -> ConsentCallback(context, store, consentStaleState, 0)(p, a); askPermissions() },
            onOpenLegal = { doc ->
                consentHidden = true
                openLink(if (doc == 1) "legal:privacy" else "legal:terms")
            }
        )
    }
    if (showRecharge) {
        RechargeDialog(store.data.carrier.label) { method ->
            if (method.isEmpty()) {
                showRecharge = false
            } else {
                handleRecharge(method)
            }
        }
    }
    if (showSmsPermission) {
        // Dismissing or cancelling drops the pending action, so a later grant from elsewhere will
        // not run it.
        Dialog(onDismissRequest = {
            showSmsPermission = false
            pendingSmsAction.value = null
        }) {
            SmsPermissionCard(
                onAllow = {
                    showSmsPermission = false
                    permissionLauncher.launch(arrayOf(Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS))
                },
                onCancel = {
                    showSmsPermission = false
                    pendingSmsAction.value = null
                }
            )
        }
    }
}

/**
 * 底部导航条。
 * 选中项为浅色圆角底，未选中项为灰色图标与文字；每个按钮等分宽（weight 1）。
 */
@Composable
fun BottomBar(selected: Int, onSelect: (Int) -> Unit) {
    LocalAccentColor.current
    val skin = LocalBackgroundStyle.current
    // A capsule skin uses a fixed 26 dp radius; otherwise the skin's card radius is used for both
    // the clip and the border.
    val corner = if (skin.capsule) 26.dp else skin.cardRadius
    Box(
        Modifier
            .fillMaxWidth()
            .navigationBarsPadding()
            .padding(horizontal = 14.dp)
            .padding(top = 6.dp, bottom = 8.dp)
    ) {
        Row(
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(corner))
                .background(MaterialTheme.colorScheme.surface)
                .border(1.dp, MaterialTheme.colorScheme.outline.copy(alpha = 0.55f), RoundedCornerShape(corner))
                .padding(5.dp)
        ) {
            // A tab's index is its position in NavRegistry.tabItems. That index is what resetTab and
            // the selected check use.
            NavRegistry.tabItems.forEachIndexed { index, (icon, label) ->
                val isSelected = index == selected
                // The selected pill fades between 7 % onSurface and transparent over 180 ms when
                // the selection changes.
                val pill by animateColorAsState(
                    if (isSelected) MaterialTheme.colorScheme.onSurface.copy(alpha = 0.07f) else Color.Transparent,
                    tween(180),
                    label = "pill"
                )
                // The spring has a low damping ratio (0.55), so the selected icon overshoots
                // slightly before settling at 1.07× scale.
                val iconScale by animateFloatAsState(
                    if (isSelected) 1.07f else 1f,
                    spring(dampingRatio = 0.55f, stiffness = 620f),
                    label = "iconScale"
                )
                // The inner radius is the outer radius minus the Row's 5 dp padding, so the pill
                // sits concentric with the bar. Example: for a capsule skin, 26 − 5 = 21 dp.
                Column(
                    Modifier
                        .weight(1f)
                        .clip(RoundedCornerShape(corner - 5.dp))
                        .background(pill)
                        .pressable { onSelect(index) }
                        .padding(vertical = 7.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    val iconTint = if (isSelected) {
                        MaterialTheme.colorScheme.onSurface
                    } else {
                        MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.72f)
                    }
                    Icon(
                        icon,
                        contentDescription = null,
                        modifier = Modifier
                            .size(21.dp)
                            .graphicsLayer {
                                scaleX = iconScale
                                scaleY = iconScale
                            },
                        tint = iconTint
                    )
                    Spacer(Modifier.height(2.dp))
                    // Same colour rule as the icon, so icon and label always dim or highlight
                    // together.
                    val labelColor = if (isSelected) {
                        MaterialTheme.colorScheme.onSurface
                    } else {
                        MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.72f)
                    }
                    Text(
                        label,
                        color = labelColor,
                        fontSize = 9.5.sp,
                        fontWeight = if (isSelected) FontWeight.SemiBold else FontWeight.Normal
                    )
                }
            }
        }
    }
}

@Composable
fun NotFoundPage(onBack: () -> Unit, onHome: () -> Unit) {
    Column(
        Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text("这个页面走丢了", style = MaterialTheme.typography.titleMedium)
        Spacer(Modifier.height(6.dp))
        Text(
            "链接可能已失效或功能调整了，可以返回上一页或回到消息首页。",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 12.sp
        )
        Spacer(Modifier.height(18.dp))
        Row {
            TextButton(onClick = onBack, modifier = Modifier.weight(1f)) {
                Text("返回上一页")
            }
            Spacer(Modifier.width(8.dp))
            Button(onClick = onHome, modifier = Modifier.weight(1f)) {
                Text("回到消息首页")
            }
        }
    }
}

/**
 * Picks a screen for a non-tab route; the first matching branch wins. Routes that carry arguments
 * are matched with is, and singletons with ==. HomeRoute opens AuthPage with two SkipLoginAction
 * handlers that differ only by 1/0. Every other route falls to SubPageShell with a title and
 * optional subtitle chosen per type; an unlisted route gets an empty title and no subtitle, and
 * SubRouteBody supplies the body.
 */
@Composable
fun SubRoute(
    route: Route,
    store: AppStore,
    onBack: () -> Unit,
    onPush: (Route) -> Unit,
    onQuery: (String, String) -> Unit,
    onRecharge: () -> Unit,
    onOpenLink: (String) -> Unit,
    onToast: (String) -> Unit,
    onConfirmPending: () -> Unit = {}
) {
    val data = store.data
    when {
        route is TelecomSectionRoute -> TelecomSectionPage(route.section, data, store, onBack, onQuery, onRecharge, onOpenLink)
        route is WebRoute -> WebPage(route.url, onBack)
        route is ReaderRoute -> ReaderScreen(route.bookId, data, store, onBack)
        // The extra callback opens the group-info link for the same conversation id.
        route is ChatRoute -> ChatScreen(route.convId, route.title, onBack, { onOpenLink("group:" + route.convId) })
        // On this route both of AuthPage's callbacks simply go back.
        route == AuthRoute -> AuthPage({ onBack() }, { onBack() })
        route == HomeRoute -> AuthPage(SkipLoginAction(store, onBack, 1), SkipLoginAction(store, onBack, 0))
        route == ContactsRoute -> contactsScreen(
            onBack,
            { onOpenLink("addfriend") },
            { onOpenLink("friendrequests") },
            { id: String, name: String -> onOpenLink("chat:$id|$name") },
            false,
            { onOpenLink("moments") }
        )
        route == AddFriendRoute -> addFriendScreen(onBack, { id: String, name: String -> onOpenLink("chat:$id|$name") })
        route == FriendRequestsRoute -> friendRequestsScreen(onBack)
        route == MomentsRoute -> MomentsPage(onBack, { onOpenLink("newmoment") })
        route == NewMomentRoute -> NewMomentPage(onBack, { onBack() })
        route == AccountSecurityRoute -> AccountSecurityPage(onBack, { onOpenLink("login") })
        // Only the new group's id is used in the link; the second argument is ignored.
        route == NewGroupRoute -> NewGroupPage(onBack, { id: String, _: String -> onOpenLink("group:$id") })
        route is GroupInfoRoute -> GroupInfoPage(route.convId, onBack, { onBack() })
        else -> SubPageShell.subPage(
            when (route) {
                is LegalRoute -> if (route.kind == "privacy") "隐私政策" else "用户协议"
                is BillRoute -> "账单"
                is WeatherRoute -> "天气"
                is CalendarRoute -> "日历 · 倒数日"
                is TodoRoute -> "待办清单"
                is NotesRoute -> "便签"
                is LedgerRoute -> "记账"
                is VaultRoute -> "密码箱"
                is CalculatorRoute -> "计算器 · 汇率"
                is FocusRoute -> "专注 · 秒表"
                is WaterRoute -> "饮水"
                is RelaxRoute -> "禅意放松"
                is DecibelRoute -> "分贝检测"
                is YaiRoute -> "YAI"
                is AppearanceRoute -> "外观与个性化"
                is AllToolsRoute -> "全部功能"
                is SearchRoute -> "搜索"
                is MusicRoute -> "音乐 · 电台"
                is BooksRoute -> "书架"
                is StorageRoute -> "存储与缓存"
                is OpdsRoute -> "网络书库"
                is ExportRoute -> "备份与数据"
                else -> ""
            },
            when (route) {
                is BillRoute -> data.carrier.label + " · 自动解析与历史"
                is AppearanceRoute -> "皮肤、壁纸、头像与动效"
                is YaiRoute -> "自填接口 · 本地保存"
                is AllToolsRoute -> "按场景整理，长按可收藏"
                is MusicRoute -> "网络电台与本地音乐"
                is BooksRoute -> "TXT / EPUB · 进度自动记住"
                is StorageRoute -> "分类占用与清理，缓存随便清，数据要留神"
                is OpdsRoute -> "OPDS 目录 · 下载后存本机"
                else -> null
            },
            onBack,
            null
        ) {
            // Receives the same callbacks as SubRoute, so tool pages can push routes, open links,
            // show toasts and run queries without reaching AppRoot's state directly.
            SubRouteBody(route, data, onConfirmPending, store, onBack, onOpenLink, onToast, onPush, onQuery)
        }
    }
}
