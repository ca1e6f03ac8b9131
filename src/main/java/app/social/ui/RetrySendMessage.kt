/*
 * Resends a message by its client id and shows a toast when an image message with an empty body
 * fails to resend.
 */
package app.social.ui

import com.dalvanix.wanxiang.data.social.MsgEntity
import com.dalvanix.wanxiang.data.social.Social

/** 重发消息；图片内容已丢失而重发失败时提示重新选择。 */
class RetrySendMessage(
    private val message: MsgEntity,
    private val conversationId: String,
) {
    suspend operator fun invoke() {
        // Any exception thrown by retry is treated as a failed retry.
        val retried = runCatching { Social.retry(conversationId, message.clientId) }.getOrElse { false }
        if (!retried && message.type == "image" && message.body.isBlank()) {
            Social.toast("图片发送失败，请重新选择图片发送")
        }
    }
}
