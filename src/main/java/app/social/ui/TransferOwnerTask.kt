/*
 * Transfers group ownership through Social, then reloads the conversation into the JsonObject and
 * list states. draftState serves as the message slot: it is emptied on success and set to the
 * ApiException message, or a fixed fallback, on failure.
 */
package app.social.ui

import com.dalvanix.wanxiang.data.social.ApiException
import com.dalvanix.wanxiang.data.social.Social

internal class TransferOwnerTask(
    private val groupId: String,
    private val newOwnerId: String,
    private val draftState: androidx.compose.runtime.MutableState<String?>,
    private val resultState: androidx.compose.runtime.MutableState<kotlinx.serialization.json.JsonObject?>,
    private val errorState: androidx.compose.runtime.MutableState<List<kotlinx.serialization.json.JsonObject>>,
) {
    suspend fun run() {
        try {
            Social.transferOwner(groupId, newOwnerId)
            draftState.value = ""
            // The reload runs only after the transfer returns, and a throw from either step lands
            // in the catch.
            GroupScreens.loadConversation(groupId, resultState, errorState)
        } catch (error: Throwable) {
            val errorMessage = (error as? ApiException)?.message ?: "\u8f6c\u8ba9\u7fa4\u4e3b\u5931\u8d25"
            draftState.value = errorMessage
        }
    }
}
