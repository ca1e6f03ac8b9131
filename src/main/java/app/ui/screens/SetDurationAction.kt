package app.ui.screens

import androidx.compose.runtime.MutableState

class SetDurationAction(
    private val minutes: Int,
    private val settings: Triple<*, *, *>,
    private val pomodoroLock: MutableState<Boolean>,
    private val durationMinutes: MutableState<Int>,
    private val totalSeconds: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        // Ignored while the pomodoro is running. totalSeconds comes from minutes times 60.
        if (!pomodoroLock.value) {
            durationMinutes.value = minutes
            totalSeconds.value = minutes * 60
        }
    }
}
