/*
 * Renders the body of an animated route host: for each target Route it opens a saveable-state
 * scope and composes RootContentLambda inside it, handing over every captured holder and scope
 * unchanged. A new RootContentLambda is built on each invocation, so the values it captures always
 * match this object's fields.
 */
package app.ui.actions

import android.content.Context

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.saveable.SaveableStateHolder
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import com.dalvanix.wanxiang.data.AppStore

import app.nav.NavigationState
import app.nav.Route

import kotlinx.coroutines.CoroutineScope

// Saved state is keyed by route and refresh counter, so bumping the counter starts the route afresh.
class AnimatedRootLambda(
    val saveableStateHolder: SaveableStateHolder,
    val appState: NavigationState,
    val appStore: AppStore,
    val navHost: CoroutineScope,
    val snackbarHostState: SnackbarHostState,
    val context: Context,
    val pendingState: MutableState<Boolean>,
    val loadingState: MutableState<Boolean>,
    val permissionState: MutableState<Boolean>,
) : (AnimatedContentScope, Route, Composer, Int) -> Unit {
    /**
     * The animation host calls this with the route being shown, and composer and changed are
     * passed on as the Compose calling convention requires.
     */
    override fun invoke(animatedContentScope: AnimatedContentScope, rt: Route, composer: Composer, changed: Int) {
        if (isTraceInProgress()) {
            traceEventStart(-1165188565, changed, -1, "com.dalvanix.wanxiang.AppRoot.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MainActivity.kt:646)")
        }
        // The key uses the Route's toString, so with refreshCounter at 3 a route renders as its
        // string form followed by "@3". Two routes with equal string forms would therefore share
        // saved state.
        saveableStateHolder.SaveableStateProvider(
            "$rt@${appState.refreshCounter.longValue}",
            composableLambda(composer, 1662036074, true, RootContentLambda(rt, appStore, appState, navHost, snackbarHostState, context, pendingState, loadingState, permissionState)),
            composer,
            560
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
