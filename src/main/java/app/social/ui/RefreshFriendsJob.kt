/*
 * Runs one friend-list refresh as a suspend function value. The passed scope is not used.
 */
package app.social.ui

import com.dalvanix.wanxiang.data.social.Social
import kotlinx.coroutines.CoroutineScope

class RefreshFriendsJob : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Failures are ignored
        runCatching { Social.refreshFriends() }
    }
}
