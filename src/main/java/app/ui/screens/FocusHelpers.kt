package app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

// Reads and steps of the pomodoro and stopwatch panels (the states are held by the caller).

/** Seconds left in the session. */
fun getSessionCount(state: MutableState<*>): Int = state.value as Int

/** Whether the pomodoro runs. */
fun isPomodoroRunning(state: MutableState<*>): Boolean = state.value as Boolean

/** Whether the stopwatch runs. */
fun isStopwatchRunning(state: MutableState<Boolean>): Boolean = state.value

/** Picks preset [index]: stops the timer and refills it with the preset's minutes. */
fun setDuration(index: Int, preset: Triple<String, Int, Color>, running: MutableState<Boolean>, selected: MutableState<Int>, seconds: MutableState<Int>) {
    running.value = false
    selected.value = index
    seconds.value = preset.second * 60
}

/**
 * Code 0 is the main button (seconds, running): start, pause or resume; a finished session starts
 * again from [total]. Code 1 is reset (running, seconds).
 */
@Suppress("UNCHECKED_CAST")
fun onTimerAction(total: Int, first: MutableState<*>, second: MutableState<*>, code: Int) {
    if (code == 0) {
        val seconds = first as MutableState<Int>
        val running = second as MutableState<Boolean>
        if (!running.value && seconds.value == 0) seconds.value = total
        running.value = !running.value
    } else {
        (first as MutableState<Boolean>).value = false
        (second as MutableState<Int>).value = total
    }
}

/** Start / pause of the stopwatch. */
class ClickHandlerFactory(private val running: MutableState<Boolean>, private val kind: Int) : () -> Unit {
    override fun invoke() {
        running.value = !running.value
    }
}
