/*
 * Forwards a pair of strings to runCommand together with the coroutine scope, snackbar host,
 * store, context and two mutable states it was built with. caseIndex does not change the outcome,
 * because every value reaches the same else branch.
 */
package app.ui.actions

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.data.AppStore
import kotlinx.coroutines.CoroutineScope

class ConfirmActionHandler(
    val controller: CoroutineScope,
    val snackbarHostState: SnackbarHostState,
    val store: AppStore,
    val context: Context,
    val firstState: MutableState<*>,
    val secondState: MutableState<*>,
    val caseIndex: Int,
) : (String, String) -> Unit {
    override fun invoke(c: String, l: String) {
        when (caseIndex) {
            else -> {
                runCommand(controller, snackbarHostState, store, context, firstState, secondState, c, l)
            }
        }
    }
}
