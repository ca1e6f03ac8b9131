package app.social.ui

import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.data.social.Social
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.FriendRequestsLoader(
    friends: MutableState<List<app.social.data.Friend>>,
    requests: MutableState<List<app.social.data.FriendRequest>>,
    loading: MutableState<Boolean>,
) {
    // A failed fetch leaves both lists unchanged; loading is set either way.
    runCatching {
        Social.friendRequests()
    }.onSuccess { r ->
        friends.value = r.first; requests.value = r.second
    }
    loading.value = true
}
