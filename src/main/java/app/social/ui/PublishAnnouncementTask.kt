/*
 * Publishes the trimmed input as the group's announcement, then reloads the conversation into the
 * passed states; any failure is written to the error state.
 */
package app.social.ui

import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.data.social.ApiException
import com.dalvanix.wanxiang.data.social.Social
import kotlinx.serialization.json.JsonObject
import kotlin.coroutines.cancellation.CancellationException

class PublishAnnouncementTask(private val groupId: String, private val input: MutableState<String>, private val errorState: MutableState<String?>, private val itemsState: MutableState<JsonObject?>, private val hasMoreState: MutableState<List<JsonObject>>) {
    suspend fun run() {
        try {
            Social.setAnnouncement(groupId, input.value.trim())
            // Success sets an empty string, not null. The reload runs only if setAnnouncement did
            // not throw.
            errorState.value = ""
            GroupScreens.loadConversation(groupId, itemsState, hasMoreState)
        } catch (e: Throwable) {
            // Rethrowing cancellation lets coroutine cancellation propagate. Only an
            // ApiException's message is shown; other errors get fixed text.
            if (e is CancellationException) throw e
            val message = (e as? ApiException)?.message ?: "发布公告失败"
            errorState.value = message
        }
    }
}
