/*
 * Captures the screen state, player state, app data, store and context so that invoking this
 * no-argument object calls skipTrack with them and a final argument of 1.
 */
package app.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.core.Player
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.AppStore

class PlaybackAction(
    private val context: Context,
    private val state: MutableState<*>,
    private val playerState: Player.State,
    private val appData: AppData,
    private val store: AppStore
) : () -> Unit {
    override fun invoke() {
        skipTrack(state, appData, playerState, store, context, 1)
    }
}
