/*
 * Saves the trimmed remark through Social.setFriendGroup with an empty third argument, shows a
 * toast with the outcome, and closes the editor only on success.
 */
package app.social.ui

import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.data.social.FriendEntity
import com.dalvanix.wanxiang.data.social.Social

internal class SaveRemarkCoroutine(
    private val friend: FriendEntity,
    private val remarkState: MutableState<String>,
    private val editingState: MutableState<Any?>
) {
    suspend operator fun invoke() {
        // Any exception becomes a failure toast and leaves editingState set for a retry.
        val result = runCatching { Social.setFriendGroup(friend.id, remarkState.value.trim(), "") }
        val saved = result.isSuccess
        Social.toast(if (saved) "备注已保存" else "保存失败，请重试")
        if (saved) editingState.value = null
    }
}
