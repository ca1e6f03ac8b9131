package app.ui.screens

import androidx.compose.runtime.MutableState

class ToggleStateAction(
    private val expandedState: MutableState<Boolean>,
    private val elapsedMillis: MutableState<Any?>,
    private val itemsState: MutableState<Any?>,
    private val mode: Int
) {
    /**
     * Mode 0 casts elapsedMillis to Number and itemsState to List, and throws if either holds
     * another type.
     */
    operator fun invoke() {
        when (mode) {
            0 -> {
                val isRunning = isStopwatchRunning(expandedState)
                if (isRunning) {
                    itemsState.value = v1.r_2.A0(androidx.work.H_2.x((elapsedMillis.value as Number).toLong()), itemsState.value as List<*>)
                } else {
                    elapsedMillis.value = 0L
                    itemsState.value = v1.z_2.g
                }
            }
            else -> {
                expandedState.value = !isPomodoroRunning(expandedState)
                if (!expandedState.value) {
                    // This writes Int 0, while mode 0 writes Long 0L, so readers of these states
                    // must accept both.
                    elapsedMillis.value = 0
                    itemsState.value = 0
                }
            }
        }
    }

}
