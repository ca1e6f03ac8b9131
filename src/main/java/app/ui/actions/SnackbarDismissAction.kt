/*
 * Delegates to dismissActionResult with the held store, coroutine scope and snackbar host;
 * caseIndex is ignored, because the when has only an else branch.
 */
package app.ui.actions

import androidx.compose.material3.SnackbarHostState
import com.dalvanix.wanxiang.data.AppStore
import kotlinx.coroutines.CoroutineScope

class SnackbarDismissAction(
    val store: AppStore,
    val controller: CoroutineScope,
    val snackbarHostState: SnackbarHostState,
    val caseIndex: Int,
) : () -> Unit {
    override fun invoke() {
        when (caseIndex) {
            else -> {
                dismissActionResult(store, controller, snackbarHostState)
            }
        }
    }
}
