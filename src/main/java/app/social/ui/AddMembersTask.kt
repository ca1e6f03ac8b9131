package app.social.ui

import com.dalvanix.wanxiang.data.social.ApiException
import com.dalvanix.wanxiang.data.social.Social

internal class AddMembersTask(
    private val groupId: String,
    private val memberIds: List<String>,
    private val inputState: androidx.compose.runtime.MutableState<kotlinx.serialization.json.JsonObject?>,
    private val resultState: androidx.compose.runtime.MutableState<List<kotlinx.serialization.json.JsonObject>>,
    private val errorState: androidx.compose.runtime.MutableState<String?>,
) {
    /**
     * The reload runs only if addMembers returns normally. Any Throwable lands in errorState: an
     * ApiException's message, else the fixed fallback text.
     */
    suspend fun run() {
        try {
            Social.addMembers(groupId, memberIds)
            GroupScreens.loadConversation(groupId, inputState, resultState)
        } catch (error: Throwable) {
            val errorMessage = (error as? ApiException)?.message ?: "\u9080\u8bf7\u5931\u8d25"
            errorState.value = errorMessage
        }
    }
}
