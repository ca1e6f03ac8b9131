/*
 * Adds one lazy-list item per friend, keyed by friend id, and then a trailing spacer item.
 */
package app.social.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.dalvanix.wanxiang.data.social.FriendEntity

fun LazyListScope.FriendListContent(
    friendsState: State<List<FriendEntity>>,
    selectedIdsState: MutableState<Set<String>>,
) {    val friends = friendsState.value
    // Lazy list keys must be unique, so friend ids must not repeat. Using the id as the content
    // type gives each row its own type.
    items(count = friends.size, key = { friends[it].id }, contentType = { friends[it].id }) {
        FriendRowContent(friends, selectedIdsState, it)
    }
    item(content = SpacerItemLambda)}
