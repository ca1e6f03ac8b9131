package app.social.ui

import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.data.social.Social
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.JsonObject

internal suspend fun CoroutineScope.FriendRequestsLoader(
    incoming: MutableState<List<JsonObject>>,
    outgoing: MutableState<List<JsonObject>>,
    loaded: MutableState<Boolean>,
) {
    // A failed fetch leaves both lists unchanged; loaded is set either way.
    runCatching {
        Social.friendRequests()
    }.onSuccess { r ->
        incoming.value = r.first; outgoing.value = r.second
    }
    loaded.value = true
}
