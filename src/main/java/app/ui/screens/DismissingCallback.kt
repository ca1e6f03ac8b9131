/*
 * Wraps an action so that each call runs it and then sets the busy flag back to false.
 */
package app.ui.screens

import androidx.compose.runtime.MutableState

private class DismissingCallback<T : Any>(
    private val action: (T) -> Unit,
    private val busy: MutableState<Boolean>
) : (T) -> Unit {
    override fun invoke(arg: T) {
        action.invoke(arg)
        busy.value = false
    }
}
