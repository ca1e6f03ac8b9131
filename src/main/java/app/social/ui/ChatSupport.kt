/*
 * Shared chat helpers: a volatile pair of pending message and conversation ids, the friend
 * display-name rule, and a stop step for voice recording that reads the recorded bytes, clamps the
 * duration and launches the send.
 */
package app.social.ui

import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.core.VoiceNote
import com.dalvanix.wanxiang.data.social.FriendEntity
import com.dalvanix.wanxiang.data.social.Social
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** 从聊天记录搜索跳进会话时，待滚到并高亮的消息及其会话。 */
object ComparatorUtils {
    @Volatile var pendingMessageId: String? = null
    @Volatile var pendingConvId: String? = null
}

/** 好友显示名：有备注用备注，否则昵称。 */
fun FriendEntity.displayName(): String = remark.ifBlank { nickname }

/** 停止录音并发送语音，时长按 1..60 秒计；读不到录音只提示不发送。 */
fun stopAndSendRecording(scope: CoroutineScope, recording: MutableState<Boolean>, startTime: MutableState<Long>, convId: String) {
    if (!recording.value) return
    val bytes = VoiceNote.stopAndRead()
    // Elapsed milliseconds are cut to whole seconds and then clamped. For example, 400 ms gives 0,
    // which is raised to 1, and 75000 ms gives 75, which is cut to 60.
    val seconds = ((System.currentTimeMillis() - startTime.value) / 1000).toInt().coerceIn(1, 60)
    // The flag is cleared whether or not any bytes were read.
    recording.value = false
    if (bytes != null && bytes.isNotEmpty()) scope.launch { SendVoiceMessageJob(convId, bytes, seconds) }
    else Social.toast("录音太短，未发送")
}
