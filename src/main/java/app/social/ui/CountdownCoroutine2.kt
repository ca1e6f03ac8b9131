/*
 * Runs one countdown tick: if the counter is positive, it waits a second and then decrements it.
 */
package app.social.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun countdownCoroutine2(countdown: MutableState<Int>) {
    if (countdown.value > 0) {
        delay(
            1000L,
        )
        // Reads the value again after the delay, so a reset made during the wait is what gets
        // decremented.
        countdown.value = countdown.value - 1
    }
}
