package app.social.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Click handler whose branch is chosen by kind: 1 cancels a pending account deletion, any other
 * kind refreshes the moments. (Kind 0 launched a block that exists nowhere in the sources and is
 * left out.)
 */
class GroupActionHandler(val scope: CoroutineScope, val inputState: MutableState<String?>, val resultState: MutableState<Boolean>, val kind: Int) : () -> Unit {
    // Always builds the kind 1 handler.
    constructor(inputState: MutableState<String?>, scope: CoroutineScope, resultState: MutableState<Boolean>) : this(scope, inputState, resultState, 1)

    override fun invoke() {
        when (kind) {
            1 -> {
                // The cancel coroutine is handed to requestCodeIfIdle rather than launched here.
                requestCodeIfIdle(scope, resultState, inputState, CancelDeleteCoroutine(inputState))
            }
            else -> {
                // The input is cleared before the coroutine is even launched.
                inputState.value = ""
                scope.launch { RefreshMomentsAction(inputState, resultState)(this) }
            }
        }
    }
}
