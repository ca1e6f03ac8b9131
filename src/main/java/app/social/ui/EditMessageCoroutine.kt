/*
 * Passes the message id and new text to Social.editMessage.
 */
package app.social.ui

import com.dalvanix.wanxiang.data.social.MsgEntity
import com.dalvanix.wanxiang.data.social.Social

suspend fun EditMessageCoroutine(msg: MsgEntity, newText: String) {
    Social.editMessage(msg.id, newText)
}
