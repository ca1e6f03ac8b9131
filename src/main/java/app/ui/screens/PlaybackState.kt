/*
 * Holds the shared playing index and resets it to -1 after stopping the engine.
 */
package app.ui.screens

import androidx.compose.runtime.mutableStateOf

import com.dalvanix.wanxiang.core.SoundEngine

/** 当前正在播放的音文件索引，-1 表示未播放 */
val playingIndex = mutableStateOf(-1)

/** 停止播放 */
fun stopPlayback() {
    SoundEngine.stop()
    playingIndex.value = -1
}
