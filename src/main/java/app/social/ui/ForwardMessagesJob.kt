/*
 * Forwards messages by asking Social.forwardMessages for text keyed by message id, then sends one
 * newline-joined text, behind a fixed prefix, to the conversation.
 */
package app.social.ui

import com.dalvanix.wanxiang.data.social.ConvEntity
import com.dalvanix.wanxiang.data.social.MsgEntity
import com.dalvanix.wanxiang.data.social.Social
import kotlinx.coroutines.CoroutineScope

fun ForwardMessagesJob(
    messages: ArrayList<MsgEntity>,
    conversation: ConvEntity
): suspend CoroutineScope.() -> Unit = {
    // Falls back to an empty map when forwarding fails
    val map = runCatching {
        // Ids keep the order of messages, which is also the order of the joined text.
        val list = messages.map { entity -> entity.id }
        // Any message whose id is absent from the returned map uses its own body.
        Social.forwardMessages(list)
    }.getOrDefault(emptyMap())
    val text = messages.joinToString("\n") { map[it.id] ?: it.body }
    Social.sendText(conversation.id, "[\u8f6c\u53d1]\n" + text)
}
