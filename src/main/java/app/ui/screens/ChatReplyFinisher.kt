/*
 * Runnable that turns a finished streamed reply into one assistant ChatMessage, then clears the
 * sending, draft and pending states.
 */
package app.ui.screens

import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.data.ChatMessage
import kotlin.jvm.internal.Ref

class ChatReplyFinisher(
    val stopped: Ref.BooleanRef,
    val contentBuilder: StringBuilder,
    val reasoningBuilder: StringBuilder,
    val onMessage: (ChatMessage) -> Unit,
    val result: Result<*>,
    val sending: MutableState<Boolean>,
    val draft: MutableState<String?>,
    val pending: MutableState<String?>
) : Runnable {
    override fun run() {
        // A stopped reply delivers nothing
        if (stopped.element) return
        // If nothing arrived, the text becomes a fallback line plus the failure's message, or a
        // fixed note when the Result succeeded empty.
        val content = contentBuilder.toString().ifBlank {
            val err = result.exceptionOrNull()
            "（没有收到内容）\n" + (err?.message ?: "接口没有返回文本")
        }
        val reasoning = reasoningBuilder.toString()
        onMessage(ChatMessage("assistant", content, reasoning))
        // These states reset only after onMessage has received the message.
        sending.value = false
        draft.value = null
        pending.value = null
    }
}
