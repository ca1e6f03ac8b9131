/*
 * Suspends one second and then decrements a positive counter by one, leaving zero or negative
 * values untouched.
 */
package app.social.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun countdownCoroutine(countdownState: MutableState<Int>) {
    if (countdownState.value > 0) {
        delay(1000)
        countdownState.value = countdownState.value - 1
    }
}
