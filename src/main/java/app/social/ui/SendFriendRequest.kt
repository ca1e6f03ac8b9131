/*
 * Sends a friend request using the "id" field of a JSON object and the trimmed note, then shows a
 * toast with the outcome.
 */
package app.social.ui

import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.data.social.Social
import com.dalvanix.wanxiang.data.social.getStringField
import kotlinx.serialization.json.JsonObject

/** 发送好友申请：成功后把对方 id 记入已申请集合并提示。 */
class SendFriendRequest(
    private val friendObject: JsonObject,
    private val messageState: MutableState<String>,
    private val pendingFriendIds: MutableState<Set<String>>,
) {
    suspend operator fun invoke() {
        val id = friendObject.getStringField("id")
        val message = messageState.value.trim()
        val ok = Social.addFriend(id, message)
        if (ok) {
            // Only a successful request adds the id to the pending set, for example {"a"} becomes
            // {"a","b"}. A failure leaves the set unchanged.
            pendingFriendIds.value = pendingFriendIds.value + id
            Social.toast("申请已发出，等待对方通过")
        } else {
            Social.toast("发送失败，可能已经是好友")
        }
    }
}
