/*
 * Handles a back press in three tiers. If the soft keyboard is shown, it hides it. Otherwise it
 * pops the selected tab's stack if that stack has entries. Otherwise it exits only on a second
 * press within 2000 ms. lastBackPressTime is held by the caller so the timestamp survives between
 * invocations, while isKeyboardShown is fixed when the handler is constructed.
 */
package app.ui.actions

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableLongState
import androidx.compose.ui.platform.SoftwareKeyboardController
import app.nav.NavigationState
import kotlinx.coroutines.CoroutineScope

class BackPressHandler(
    private val isKeyboardShown: Boolean,
    private val keyboardController: SoftwareKeyboardController?,
    private val router: NavigationState,
    private val onDoubleBackExit: Function0<Unit>,
    private val lastBackPressTime: MutableLongState,
    private val scope: CoroutineScope,
    private val snackbarHostState: SnackbarHostState,
) : Function0<Unit> {

    public override operator fun invoke() {
        if (isKeyboardShown) {
            keyboardController?.hide()
        } else {
            if (router.tabStacks[router.selectedTab].isNotEmpty()) {
                router.goBack()
            } else {
                // Example: a press stored at 10000 ms followed by one at 11500 ms gives 1500 <
                // 2000 and exits; a second press at 12500 ms instead re-arms the timer and shows
                // the hint again.
                if (System.currentTimeMillis() - lastBackPressTime.longValue < 2000) {
                    onDoubleBackExit.invoke()
                } else {
                    lastBackPressTime.longValue = System.currentTimeMillis()
                    showSnackbar(scope, snackbarHostState, "再按一次退出万象")
                }
            }
        }
    }
}
