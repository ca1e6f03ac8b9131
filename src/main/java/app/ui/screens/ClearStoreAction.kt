/*
 * Wraps one store operation, chosen by mode, as a callable object that a screen can pass where a
 * no-argument handler is expected.
 */
package app.ui.screens

import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.AppStore

class ClearStoreAction(
    private val store: AppStore,
    private val flagState: MutableState<Boolean>,
    private val mode: Int
) {
    operator fun invoke() {
        // Modes 0 and 1 run identical steps. Mode 3 and every other value build a StateUpdater
        // over the flag, with 16 or 18, and hand it to store.update cast to an AppData transform.
        when (mode) {
            0 -> {
            store.clearAvatar()
            setFlagState(flagState, false)
            }
            1 -> {
            store.clearAvatar()
            setFlagState(flagState, false)
            }
            2 -> {
            store.clearAll()
            flagState.value = false
            }
            3 -> { store.update(StateUpdater(flagState as MutableState<Any>, 16) as (AppData) -> AppData) }
            else -> { store.update(StateUpdater(flagState as MutableState<Any>, 18) as (AppData) -> AppData) }
        }
    }

}
