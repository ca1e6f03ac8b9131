/*
 * Wraps a single MutableState write behind a zero-argument function; each invocation runs only the
 * branch picked by the action code. Most branches store a fixed Boolean, Int, empty string or null
 * and return Unit. Code 20 returns a count instead.
 */
package app.ui.screens

import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.core.SoundEngine
import com.dalvanix.wanxiang.core.Tts

// Shared callback; [action] selects which update is applied to [state].
class StateUpdateAction(
    private val state: MutableState<Any?>,
    private val action: Int,
) : () -> Any {
    override operator fun invoke(): Any {
        when (action) {
            0 -> state.value = true
            1 -> state.value = true
            2 -> state.value = true
            3 -> state.value = true
            4 -> state.value = 1
            5 -> state.value = true
            6 -> state.value = false
            7 -> state.value = false
            8 -> state.value = 0
            9 -> state.value = false
            10 -> state.value = false
            11 -> state.value = 2
            12 -> state.value = 1
            13 -> state.value = 3
            14 -> state.value = 0
            // Requires an Int in state. The value decrements but never drops below 14: 20 becomes
            // 19, 14 stays 14, and 10 is raised to 14.
            15 -> state.value = ((state.value as Int) - 1).coerceAtLeast(14)
            // Increments with a cap of 28: 27 becomes 28, 28 stays 28, and 40 drops to 28.
            16 -> state.value = ((state.value as Int) + 1).coerceAtMost(28)
            17 -> state.value = 0
            18 -> state.value = 0
            // Stores whatever Tts.ready holds at the moment of the call.
            19 -> state.value = Tts.ready
            // Returns the list size (at least 1) instead of updating the state.
            20 -> return (state.value as List<String>).size.coerceAtLeast(1)
            21 -> state.value = 0
            // Adds 1 three times and calls SoundEngine.woodfish() after each step, so 5 ends as 8
            // with three calls.
            22 -> repeat(3) {
                state.value = (state.value as Int) + 1
                SoundEngine.woodfish()
            }

            23 -> state.value = ""
            24 -> state.value = true
            25 -> state.value = false
            26 -> state.value = null
            27 -> state.value = true
            28 -> state.value = false
            else -> state.value = false
        }
        return Unit
    }
}
