/*
 * Toggles playback through SoundEngine and the shared playingIndex state, using isPlaying as fixed
 * at construction, not read at click time.
 */
package app.ui.screens

import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.core.SoundEngine

/**
 * 声音开关：正在播放时停止；否则按 [options] 开始播放、记录当前播放序号，并应用 [volume]。
 */
internal class SoundToggle(
    private val isPlaying: Boolean,
    private val options: Int,
    private val volume: MutableState<Float>,
) : () -> Unit {
    override fun invoke() {
        if (isPlaying) stopPlayback()
        else {
            // playingIndex is updated right after start, and the volume is applied after playback
            // begins.
            SoundEngine.start(options); playingIndex.value = options
            SoundEngine.setVolume(volume.value)
        }
    }
}
