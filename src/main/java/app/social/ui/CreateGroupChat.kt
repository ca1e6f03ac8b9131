/*
 * Creates a group conversation from the selected friend ids and passes the new conversation id and
 * the group name to onCreated. Each call to invoke drives the shared Compose states: it sets
 * loading, clears the old error, writes an error message on failure and always clears loading at
 * the end.
 */
package app.social.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.dalvanix.wanxiang.data.social.ApiException
import com.dalvanix.wanxiang.data.social.FriendEntity
import com.dalvanix.wanxiang.data.social.Social
import kotlinx.coroutines.CancellationException

/** 发起群聊：创建会话并进入聊天页。 */
class CreateGroupChat(
    private val groupNameState: MutableState<String>,
    private val friendsState: State<List<FriendEntity>>,
    private val selectedIdsState: MutableState<Set<String>>,
    private val loadingState: MutableState<Boolean>,
    private val errorState: MutableState<String>,
    private val onCreated: (String, String) -> Unit,
) {
    suspend operator fun invoke() {
        loadingState.value = true
        errorState.value = ""
        val rawGroupName = groupNameState.value.trim()
        // 未填群名时用前三位已选好友拼出默认名
        val groupName = if (rawGroupName.isNotBlank()) {
            rawGroupName
        } else {
            val selected = friendsState.value.filter { it.id in selectedIdsState.value }
            // For example, selected friends A, B, C and D give "A、B、C的群". The names follow the
            // order of friendsState, not the order they were selected in.
            selected.take(3).joinToString("、") { it.displayName() } + "的群"
        }
        try {
            val conv = Social.createConv(selectedIdsState.value.toList(), true, groupName)
            onCreated(conv, groupName)
        } catch (e: Throwable) {
            // Cancellation is rethrown so the caller's coroutine stops normally instead of showing
            // an error.
            if (e is CancellationException) throw e
            // Only an ApiException's message is shown. Any other failure shows the generic
            // fallback text.
            errorState.value = (e as? ApiException)?.message ?: "创建失败"
        } finally {
            loadingState.value = false
        }
    }
}
