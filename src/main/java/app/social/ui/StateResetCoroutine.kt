package app.social.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StateResetCoroutine(
    private val state: MutableState<Any?>
) {
    suspend fun CoroutineScope.run() {
        // Clears the state inside withContext(Dispatchers.IO), not the caller's context.
        withContext(Dispatchers.IO) {
            state.value = null
        }
    }
}
