package app.social.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Lambda

/**
 * Click handler whose branch is chosen by kind. Any kind other than 0 or 1 takes the last branch.
 */
class GroupActionHandler(val scope: CoroutineScope, val inputState: MutableState<String>, val resultState: MutableState<WipeAccountHelper?>, val kind: Int) : Lambda<Unit>(0), kotlin.jvm.functions.Function0<kotlin.Unit> {
    // Always builds the kind 1 handler.
    constructor(inputState: MutableState<String>, scope: CoroutineScope, resultState: MutableState<WipeAccountHelper?>) : this(scope, inputState, resultState, 1)

    override fun invoke() {
        when (kind) {
            0 -> {
                val block = ThemeKt(inputState, resultState)
                scope.launch(block = block)
            }
            1 -> {
                // The cancel coroutine is handed to requestCodeIfIdle rather than launched here.
                requestCodeIfIdle(scope, resultState, inputState, CancelDeleteCoroutine(inputState))
            }
            else -> {
                // The input is cleared before the coroutine is even launched.
                inputState.value = ""
                val block = RefreshMomentsAction(inputState, resultState)
                scope.launch(block = block)
            }
        }
    }
}
