/*
 * Wraps a one-argument callback as a no-argument function that passes the stored argument to it,
 * then sets the shared text state to null.
 */
package app.ui.screens

import androidx.compose.runtime.MutableState

class InvokeAndClearAction(
    private val callback: (String) -> Unit,
    private val argument: String,
    private val textState: MutableState<String?>,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> { callback(argument); textState.value = null }
            1 -> { callback(argument); textState.value = null }
            else -> { callback(argument); textState.value = null }
        }
    }
}
