/*
 * Advances a four-frame animation once per second while running is true, checking running before
 * the first tick and after each one. Each tick adds one to tick; when tick reaches the current
 * frame's duration it resets to 0 and frame moves to the next of four.
 */
package app.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class RotatingFrameLoop(
    private val durations: List<Int>,
    private val running: MutableState<Boolean>,
    private val tick: MutableState<Int>,
    private val frame: MutableState<Int>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (!running.value) return
        while (true) {
            delay(1_000L)
            tick.value += 1
            // durations needs at least four entries, because frame cycles through 0 to 3.
            val duration = durations[frame.value]
            if (tick.value >= duration) {
                tick.value = 0
                frame.value = (frame.value + 1) % 4
            }
            if (!running.value) break
        }
    }
}
