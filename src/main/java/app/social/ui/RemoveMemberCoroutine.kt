/*
 * Removes a group member through Social, clears errorState, then reloads the group with
 * GroupScreens.loadConversation. A failure in either step, the reload included, sets errorState to
 * the ApiException message or to fallback text.
 */
package app.social.ui

import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.data.social.ApiException
import com.dalvanix.wanxiang.data.social.Social
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.JsonObject

class RemoveMemberCoroutine(val groupId: String, val memberId: String, val errorState: MutableState<String?>, val listState: MutableState<JsonObject?>, val detailState: MutableState<List<JsonObject>>) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        try {
            Social.removeMember(groupId, memberId)
            errorState.value = ""
            GroupScreens.loadConversation(groupId, listState, detailState)
        } catch (e: Throwable) {
            // Rethrowing here keeps cancellation propagating instead of showing it as an error.
            if (e is CancellationException) throw e
            errorState.value = (e as? ApiException)?.message ?: "移出成员失败"
        }
    }
}
