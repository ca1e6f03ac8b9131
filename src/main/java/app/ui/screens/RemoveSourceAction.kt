/*
 * Invoked as a no-argument function, it removes one source by id from the store and resets the
 * shared state to null; kind selects music or book removal.
 */
package app.ui.screens

import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.data.AppStore

class RemoveSourceAction(
    private val store: AppStore,
    private val sourceId: String,
    private val state: MutableState<Any?>,
    private val kind: Int, // 0 = music source, otherwise book source
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                state.value = null
                store.removeMusicSource(sourceId)
            }
            else -> {
                store.removeBookSource(sourceId)
                state.value = null
            }
        }
    }
}
