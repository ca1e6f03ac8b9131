/*
 * Waits three seconds, then resets the state to null only if it still equals the key.
 */
package app.social.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

class ClearAfterDelay(private val key: String, private val inputState: MutableState<String?>) {
    suspend fun run() {
        delay(3000L)
        if (inputState.value == key) inputState.value = null
    }
}
