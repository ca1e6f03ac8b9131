/*
 * Callable over three shared states, with mode choosing the action. Mode 0 prepends the current
 * elapsed value to the list while the flag is true, and otherwise zeroes elapsed and empties the
 * list. Any other mode flips the flag and resets both when it becomes false.
 */
package app.ui.screens

import androidx.compose.runtime.MutableState

class ToggleStateAction(
    private val expandedState: MutableState<Boolean>,
    private val elapsedMillis: MutableState<Any?>,
    private val itemsState: MutableState<Any?>,
    private val mode: Int
) {
    operator fun invoke() {
        when (mode) {
            0 -> {
                val isRunning = expandedState.value
                if (isRunning) {
                    // Newest entry goes first; for example, elapsed 1500 with the list [900] gives
                    // [1500, 900].
                    itemsState.value = listOf((elapsedMillis.value as Number).toLong()) + (itemsState.value as List<*>)
                } else {
                    elapsedMillis.value = 0L
                    itemsState.value = emptyList<Any?>()
                }
            }
            else -> {
                expandedState.value = !expandedState.value
                if (!expandedState.value) {
                    // This writes an Int 0, while mode 0 writes 0L; both are Numbers, which the
                    // cast in mode 0 accepts.
                    elapsedMillis.value = 0
                    itemsState.value = emptyList<Any?>()
                }
            }
        }
    }

}
