package app.social.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

class StateResetCoroutine(
    private val state: MutableState<Any?>
) {
    suspend fun CoroutineScope.run() {
        // Clears the state inside withContext(R1.L_2.b), not the caller's context.
        withContext(R1.L_2.b) {
            state.value = null
        }
    }
}
