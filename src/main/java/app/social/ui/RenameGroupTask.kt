/*
 * Sends the trimmed group name to the server; only if that succeeds does it clear the error and
 * reload conversation and members into shared state.
 */
package app.social.ui

import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.data.social.ApiException
import com.dalvanix.wanxiang.data.social.Social
import kotlinx.serialization.json.JsonObject

/** 保存群名称，并刷新群信息。 */
suspend fun renameGroup(
    conversationId: String,
    name: MutableState<String>,
    error: MutableState<String?>,
    conversation: MutableState<JsonObject?>,
    members: MutableState<List<JsonObject>>,
) {
    runCatching {
        Social.renameConv(conversationId, name.value.trim())
        error.value = ""
        GroupScreens.loadConversation(conversationId, conversation, members)
    }.onFailure {
        // Reload failures also land here; non-API errors get the fixed fallback text.
        error.value = (it as? ApiException)?.message ?: "修改群名失败"
    }
}
