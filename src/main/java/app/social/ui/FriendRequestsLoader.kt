package app.social.ui

import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.data.social.Social
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.JsonObject

internal suspend fun CoroutineScope.FriendRequestsLoader(
    friends: MutableState<List<JsonObject>>,
    requests: MutableState<List<JsonObject>>,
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
