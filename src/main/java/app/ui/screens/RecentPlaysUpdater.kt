/*
 * Builds a suspend block that copies AppData.recentPlays into the given state when the list is
 * empty or when a current track is missing from it.
 */
package app.ui.screens

import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.core.Player
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.Track
import kotlinx.coroutines.CoroutineScope

/** Reloads the recent plays unless the current track is already among them. */
fun recentPlaysUpdater(
    playerState: Player.State,
    appData: AppData,
    recentPlaysState: MutableState<List<Track>>,
): suspend CoroutineScope.() -> Unit = {
    val currentTrackId = playerState.track?.id
    val existing = recentPlaysState.value
    val shouldUpdate = if (existing.isEmpty()) {
        true
    } else if (currentTrackId == null || existing.any { it.id == currentTrackId }) {
        false
    } else {
        true
    }
    if (shouldUpdate) {
        recentPlaysState.value = appData.recentPlays
    }
}
