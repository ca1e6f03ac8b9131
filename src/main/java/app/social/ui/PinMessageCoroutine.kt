package app.social.ui

import com.dalvanix.wanxiang.data.social.MsgEntity
import com.dalvanix.wanxiang.data.social.Social

suspend fun pinMessageCoroutine(
    chatId: String,
    message: MsgEntity,
    pinnedId: String,
) {
    // Unpins when the message is already the pinned one
    val pin = pinnedId != message.id
    // Exceptions from Social.pinMessage propagate; nothing local records the new pin state.
    Social.pinMessage(
        chatId,
        message,
        pin,
    )
}
