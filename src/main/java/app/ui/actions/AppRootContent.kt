/*
 * Connects the home screen's callbacks to action objects, each choosing its behaviour by the
 * integer passed as its last constructor argument. Data flows from store.data into homeScreen, and
 * user events flow back through these actions to the store, the navigator, the snackbar host or
 * the supplied mutable states.
 */
package app.ui.actions

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.dalvanix.wanxiang.data.AppStore
import kotlinx.coroutines.CoroutineScope
import app.nav.NavigationState
import app.ui.screens.homeScreen

@Composable
fun AppRootContent(
    store: AppStore,
    navigator: NavigationState,
    controller: CoroutineScope,
    snackbarHostState: SnackbarHostState,
    context: Context,
    firstState: MutableState<*>,
    secondState: MutableState<*>,
    thirdState: MutableState<*>,
) {
    val data = store.data
    // A new action instance is built on every recomposition, except the search action, which
    // remember keeps across recompositions with the thirdState it first received.
    homeScreen(
        data = data,
        onRun = ConfirmActionHandler(controller, snackbarHostState, store, context, firstState, secondState, 0),
        onDismissActionResult = SnackbarDismissAction(store, controller, snackbarHostState, 0),
        onClearPending = ClearDataAction(store, 0),
        onOpenRoute = RouteNavigationAction(navigator, store, 0),
        onOpenSearch = remember { MutableStateAction(thirdState, 2) },
        onToggleTodo = StoreUpdateAction(store, 0),
        onAddWater = StoreUpdateAction(store, 1),
        section = navigator.todoSection,
        onWeatherUpdate = StoreUpdateAction(store, 2),
    )
}
