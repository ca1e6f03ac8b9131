/*
 * Routes playback by the sign of the index to stopPlayback or SoundEngine.
 */
package app.ui.screens

import com.dalvanix.wanxiang.core.SoundEngine

/** index 为负时停止播放，否则播放对应声音并记下当前序号。 */
fun PlaySoundAction(index: Int): Unit {
    if (index < 0) {
        stopPlayback()
    } else {
        SoundEngine.start(index)
        playingIndex.value = index
        // Volume is reset to half on every start.
        SoundEngine.setVolume(0.5f)
    }
}
