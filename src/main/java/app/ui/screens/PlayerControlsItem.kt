/*
 * Renders the music page's now-playing card from a player state snapshot, passing through its
 * track, playing, buffering, progress, position, duration and error fields.
 */
package app.ui.screens

import android.content.Context

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.dalvanix.wanxiang.core.Player
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.AppStore

/** 音乐页的播放器条目：显示当前播放状态并挂上操作回调。 */
@Composable
internal fun LazyItemScope.PlayerControlsItem(playerState: Player.State, menuOpen: MutableState<Boolean>, appData: AppData, appStore: AppStore, playerStoreGroup: Context) {
    Spacer(Modifier.height(8.dp))
    val track = playerState.track
    // realStream is true only when a track is loaded and its duration is zero or negative, for
    // example a track with duration 0L. Both callbacks are rebuilt on every recomposition from the
    // same five arguments.
    nowPlayingCard(track, playerState.playing, playerState.buffering, playerState.progress, playerState.position, playerState.duration,
        realStream = track != null && playerState.duration <= 0L, error = playerState.error,
        onMenuClick = PlayerUpdateAction(playerStoreGroup, menuOpen, playerState, appData, appStore),
        onAction = PlaybackAction(playerStoreGroup, menuOpen, playerState, appData, appStore))
}
