/*
 * While recording, wakes every second and sets elapsed seconds, capped at 60, from startTimeState.
 * If recording is still on after 60 s, it stops, sends and shows a toast.
 */
package app.social.ui

import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.data.social.Social
import kotlinx.coroutines.delay

/** 60 秒超时自动发送 */
private suspend fun recordTimeoutCoroutine(
    scope: kotlinx.coroutines.CoroutineScope,
    isRecordingState: MutableState<Boolean>,
    startTimeState: MutableState<Long>,
    elapsedSecondsState: MutableState<Int>,
    conversationId: String,
) {
    if (!isRecordingState.value) return
    // If the user stops earlier, the flag turns false and nothing is sent. A check at 59.5 s
    // passes; after the delay, 60.5 s is stored as 60.
    while (isRecordingState.value && System.currentTimeMillis() - startTimeState.value < 60_000) {
        delay(1000)
        elapsedSecondsState.value = ((System.currentTimeMillis() - startTimeState.value) / 1000).toInt().coerceAtMost(60)
    }
    if (isRecordingState.value) {
        stopAndSendRecording(scope, isRecordingState, startTimeState, conversationId)
        Social.toast("录音已满 60 秒，自动发送")
    }
}
