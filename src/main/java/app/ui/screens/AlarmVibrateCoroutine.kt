/*
 * Counts a session down once per second while it runs. When the count hits zero it stops playback
 * and vibrates, and it may apply the first preset.
 */
package app.ui.screens

import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator
import androidx.compose.runtime.MutableState
import app.ui.actions.StoreUpdateAction
import kotlinx.coroutines.delay

suspend fun alarmVibrateCoroutine(
    context: Context,
    onVibrate: StoreUpdateAction,
    enabledState: MutableState<Boolean>,
    countdownState: MutableState<Int>,
    repeatState: MutableState<Int>
) {
    // The loop ends when the session stops or the count reaches 0; each pass waits one second and
    // then decrements.
    while (isPomodoroRunning(enabledState) && getSessionCount(countdownState) > 0) {
        delay(1000)
        countdownState.value = getSessionCount(countdownState) - 1
    }
    // Only a finish at zero triggers the alarm; stopping with time left skips it.
    if (getSessionCount(countdownState) == 0 && enabledState.value) {
        enabledState.value = false
        stopPlayback()
        // The waveform starts at once, vibrates 180 ms, pauses 120 ms, then vibrates 260 ms; -1
        // means it does not repeat.
        context.getSystemService(Vibrator::class.java)?.vibrate(
            VibrationEffect.createWaveform(longArrayOf(0, 180, 120, 260), -1)
        )
        // Only when repeatState is 0 does onVibrate receive the first preset's second value.
        if (repeatState.value == 0) onVibrate(presets[0].second)
    }
}
