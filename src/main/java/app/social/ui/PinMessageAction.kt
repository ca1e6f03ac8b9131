/*
 * When invoked, forwards the conversation id and the message to Social.pinMessage with a false
 * flag.
 */
package app.social.ui

import com.dalvanix.wanxiang.data.social.MsgEntity
import com.dalvanix.wanxiang.data.social.Social

class PinMessageAction(
    private val conversationId: String,
    private val message: MsgEntity,
) {
    suspend operator fun invoke() {
        Social.pinMessage(conversationId, message, false)
    }
}
