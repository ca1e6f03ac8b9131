/*
 * Chooses and renders the screen for one route inside the saved-state scope that
 * AnimatedRootLambda opens. Top-level routes are matched against fixed route objects, and each
 * gets its screen wired to navigation and store callbacks built from the captured state. Nested
 * routes get one shared set of back, reset, launch and snackbar callbacks and are passed to
 * SubRoute. Callbacks that depend only on appState are remembered in composition slots, while
 * those that capture the store or scopes are rebuilt on every run. Each branch sits in its own
 * replaceable group, so remembered slots of one branch are never read by another.
 */
package app.ui.actions

import android.content.Context

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProvidedValue
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier

import com.dalvanix.wanxiang.data.AppStore

import app.callbacks.DecibelCallback
import app.nav.MessagesRoute
import app.nav.ContactsRoute
import app.nav.ContentRoute
import app.nav.DiscoverRoute
import app.nav.NavigationState
import app.nav.Route
import app.nav.TelecomRoute
import app.ui.screens.ContentScreen
import app.ui.screens.ProfileScreen
import app.ui.screens.telecomScreen

import app.social.ui.chatsScreen
import app.social.ui.contactsScreen

import kotlinx.coroutines.CoroutineScope

// Content of one route: kind 0 routes show their screen in a status-bar padded column,
// every other route is handed to SubRoute.
class RootContentLambda(
    val routeState: Route,
    val appStore: AppStore,
    val appState: NavigationState,
    val navHost: CoroutineScope,
    val snackbarHostState: SnackbarHostState,
    val context: Context,
    val pendingState: MutableState<Boolean>,
    val loadingState: MutableState<Boolean>,
    val permissionState: MutableState<Boolean>,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        // Returns before the trace start when the changed flags and the composer allow skipping,
        // so start and end calls stay paired on both paths.
        if ((changed and 0x0b) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(1662036074, changed, -1, "com.dalvanix.wanxiang.AppRoot.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MainActivity.kt:647)")
        }
        val appState = appState
        // Only a depth of exactly 0 takes the column layout. Every other depth, negative ones
        // included, goes to the SubRoute branch.
        if (routeState.depth == 0) {
            composer.startReplaceableGroup(-643064581)
            Column(Modifier.fillMaxSize().statusBarsPadding()) {
                // weight(1f) makes the Box fill all height the Column has left, so the chosen
                // screen takes the full padded area.
                Box(modifier = Modifier.fillMaxWidth().weight(1f)) {
                    // Routes are compared with ==, so the match relies on the route objects'
                    // equality. Any depth 0 route equal to none of the five listed falls through
                    // to ProfileScreen.
                    when {
                        routeState == MessagesRoute -> {
                            composer.startReplaceableGroup(-359880884)
                            // These four callbacks are new instances on each run, unlike onNewChat
                            // below, which is remembered.
                            val onOpenChat = StoreRouteAction(appState, appStore, 0)
                            val onOpenMain = ShortcutNavigationAction(appState, appStore, 3)
                            val onOpenFriendRequests = ShortcutNavigationAction(appState, appStore, 4)
                            val onOpenChatRecord = ShortcutNavigationAction(appState, appStore, 5)
                            composer.startReplaceableGroup(-359869421)
                            val rememberedNewChat = composer.rememberedValue()
                            // Composer.Empty marks an unwritten slot, so StackNodeFactory is built
                            // on first composition only and then reused on each recomposition.
                            val onNewChat: () -> Unit = if (rememberedNewChat == Composer.Empty) {
                                val newChatAction = StackNodeFactory(appState, 0)
                                composer.updateRememberedValue(newChatAction)
                                newChatAction
                            } else { rememberedNewChat as () -> Unit }
                            composer.endReplaceableGroup()
                            chatsScreen(onOpenChat, onOpenMain, onOpenFriendRequests, onOpenChatRecord, onNewChat, composer, 24576)
                            composer.endReplaceableGroup()
                        }
                        routeState == ContactsRoute -> {
                            composer.startReplaceableGroup(-359865387)
                            // contactsScreen gets the shared RootComposables.contactsLambda, a
                            // fixed false flag and three ShortcutNavigationAction instances with
                            // different indices.
                            contactsScreen(RootComposables.contactsLambda, ShortcutNavigationAction(appState, appStore, 6), ShortcutNavigationAction(appState, appStore, 7), StoreRouteAction(appState, appStore, 1), false, ShortcutNavigationAction(appState, appStore, 0), composer, 24582, 0)
                            composer.endReplaceableGroup()
                        }
                        routeState == DiscoverRoute -> {
                            composer.startReplaceableGroup(-359848124)
                            // The value in localTextState is cast to String and provided as
                            // LocalAppState to MainRouteContent. The cast fails if the state holds
                            // null or any other type.
                            CompositionLocalProvider(LocalAppState provides (appState.localTextState.value as String), composableLambda(composer, 2026380147, true, MainRouteContent(appStore, appState, navHost, snackbarHostState, context, pendingState, loadingState, permissionState)), composer, ProvidedValue.`$stable` or 0x30)
                            composer.endReplaceableGroup()
                        }
                        routeState == TelecomRoute -> {
                            composer.startReplaceableGroup(-359809946)
                            // appStore.data is read when this branch composes, so the screen gets
                            // the value current at that moment. Each action object captures the
                            // store or scopes it needs.
                            telecomScreen(
                                appStore.data,
                                StoreLaunchAction(navHost, snackbarHostState, appStore, context, pendingState, loadingState, 1),
                                StoreUpdateAction(appStore, 3),
                                StoreSnackbarAction(appStore, navHost, snackbarHostState, 1),
                                StoreAction(appStore, 1),
                                ShortcutNavigationAction(appState, appStore, 1),
                                StoreUpdateAction(appStore, 4),
                                ScopedStateAction(permissionState, appStore, context, navHost, snackbarHostState, pendingState, loadingState, 1),
                                null,
                                composer,
                                8
                            )
                            composer.endReplaceableGroup()
                        }
                        routeState == ContentRoute -> {
                            composer.startReplaceableGroup(-359785913)
                            // Like the telecom branch, ContentScreen gets the store's data as read
                            // during this run, together with the store itself.
                            val data = appStore.data
                            val onNavigate = RouteNavigationAction(appState, appStore, 1)
                            composer.startReplaceableGroup(-359778480)
                            val rememberedPage = composer.rememberedValue()
                            // This uses the same remember pattern as onNewChat with the test
                            // inverted: a stored value is reused, and otherwise a PagerPageAction
                            // is created and stored.
                            val local: (Boolean) -> Unit = if (rememberedPage != Composer.Empty) rememberedPage as (Boolean) -> Unit else {
                                val pageAction = PagerPageAction(appState, 0)
                                composer.updateRememberedValue(pageAction)
                                pageAction
                            }
                            composer.endReplaceableGroup()
                            ContentScreen(data, appStore, onNavigate, local, composer, 3144)
                            composer.endReplaceableGroup()
                        }
                        else -> {
                            // Fallback screen. Here ShortcutNavigationAction is built with the
                            // store first and the state second, the reverse of its argument order
                            // everywhere else in this method.
                            composer.startReplaceableGroup(-359774924)
                            ProfileScreen(appStore.data, appStore, RouteNavigationAction(appState, appStore, 2), ShortcutNavigationAction(appStore, appState), null, composer, 72)
                            composer.endReplaceableGroup()
                        }
                    }
                }
            }
            // Closes the group opened for the depth 0 branch, which must be balanced before the
            // trace end.
            composer.endReplaceableGroup()
        } else {
            // The nested-route path has its own outer group key, distinct from the top-level one,
            // so switching between a depth 0 and a deeper route does not reuse the other's
            // remembered slots.
            composer.startReplaceableGroup(-639132820)
            composer.startReplaceableGroup(1919049872)
            val rememberedBack = composer.rememberedValue()
            // The back handler depends only on appState, so it is remembered once and shared
            // across recompositions of this slot.
            val onBack: () -> Unit = if (rememberedBack == Composer.Empty) {
                val backAction = StackNodeFactory(appState, 1)
                composer.updateRememberedValue(backAction)
                backAction
            } else { rememberedBack as () -> Unit }
            composer.endReplaceableGroup()
            // These four callbacks capture the store, scopes or snackbar host and are rebuilt on
            // each run. DecibelCallback gets a fixed first argument of 2.
            val decibelCallback = DecibelCallback(2, navHost, snackbarHostState)
            val launchAction = StoreLaunchAction(navHost, snackbarHostState, appStore, context, pendingState, loadingState, 2)
            val snackbarAction = StoreSnackbarAction(appStore, navHost, snackbarHostState, 2)
            val navigationAction = RouteNavigationAction(appState, appStore, 3)
            composer.startReplaceableGroup(1919058930)
            val rememberedReset = composer.rememberedValue()
            // onReset follows the same remember pattern, storing a PagerPageAction on first
            // composition and reusing it after.
            val onReset: (Int) -> Unit = if (rememberedReset == Composer.Empty) {
                val resetAction = PagerPageAction(appState, 1)
                composer.updateRememberedValue(resetAction)
                resetAction
            } else { rememberedReset as (Int) -> Unit }
            composer.endReplaceableGroup()
            // SubRoute gets the route itself, so choosing what a nested route shows is left to it.
            SubRoute(routeState, appStore, onBack, decibelCallback, launchAction, snackbarAction, navigationAction, onReset, composer, 12583360)
            composer.endReplaceableGroup()
        }
        // Ends the trace opened at the top of this method. The skipped path returned before either
        // call.
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
