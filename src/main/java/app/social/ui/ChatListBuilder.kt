package app.social.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class ChatListBuilder(
    private val groupsState: MutableState<List<Any>>,
    private val handler: CoroutineScope,
    private val friendsState: MutableState<List<Any>>
) : (LazyListScope) -> Unit {
    override fun invoke(forest: LazyListScope) {
        // Sections render in a fixed order: groups header and placeholder, groups, friends header
        // and placeholder, friends, footer.
        forest.item { EmptyListFooter.groupsHeader() }
        if (groupsState.value.isEmpty()) forest.item { EmptyListFooter.emptyGroups() }
        val groups = groupsState.value
        // The second and third arguments select each item's key and content type from the same
        // list.
        forest.items(groups.size, ItemKeySelector(groups, 8), ItemKeySelector(groups, 9)) { index ->
            ListItemContent(groups, handler, groupsState)
        }
        forest.item { EmptyListFooter.friendsHeader() }
        if (friendsState.value.isEmpty()) forest.item { EmptyListFooter.emptyFriends() }
        val friends = friendsState.value
        forest.items(friends.size, ItemKeySelector(friends, 10), ItemKeySelector(friends, 11)) { index ->
            app.ui.screens.ListItemContent(friends, 1)
        }
        forest.item { EmptyListFooter.listFooter() }
    }
}
