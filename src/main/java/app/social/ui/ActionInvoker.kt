package app.social.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Unified () -> Unit for button handlers working on a scope, two states and a text.
// kind=0 calls handleInput(scope, firstState, secondState, text) directly.
// kind=1 launches InputJob(text, firstState, secondState) in the scope.
internal class ActionInvoker : () -> Unit {
    private val kind: Int
    private val scope: CoroutineScope
    private val firstState: MutableState<String?>
    private val secondState: MutableState<String?>
    private val text: String

    /**
     * The two constructors differ only in where text sits. Text last selects the direct call, text
     * second selects launching InputJob.
     */
    constructor(scope: CoroutineScope, firstState: MutableState<String?>, secondState: MutableState<String?>, text: String) {
        kind = 0
        this.scope = scope
        this.firstState = firstState
        this.secondState = secondState
        this.text = text
    }

    constructor(scope: CoroutineScope, text: String, firstState: MutableState<String?>, secondState: MutableState<String?>) {
        kind = 1
        this.scope = scope
        this.text = text
        this.firstState = firstState
        this.secondState = secondState
    }

    /**
     * kind 0 runs on the caller's thread. kind 1 returns at once and the work runs in scope.
     */
    override fun invoke() {
        when (kind) {
            0 -> handleInput(scope, firstState, secondState, text)
            else -> scope.launch(block = InputJob(text, firstState, secondState))
        }
    }
}
