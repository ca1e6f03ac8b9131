/*
 * Fills a lazy list with the friends screen in a fixed order: a header, an add-friend entry, the
 * search field, the friend count, an empty-state row only when items is empty, one row per friend,
 * and a trailing spacer.
 */
package app.social.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.data.social.FriendEntity

class FriendListContent2(
    private val items: List<FriendEntity>,
    private val headerContent: () -> Unit,
    private val searchContent: () -> Unit,
    private val query: MutableState<String>,
    private val emptyContent: () -> Unit,
    private val loading: MutableState<Any?>,
    private val selected: MutableState<Any?>
) : (LazyListScope) -> Unit {
    override fun invoke(listScope: LazyListScope) {
        listScope.item { FriendHeaderContent(headerContent)(this) }
        listScope.item { AddFriendItem(searchContent) }
        listScope.item { with(ContactSearchField(query)) { invoke() } }
        listScope.item { FriendCountItem(items)(this) }
        if (items.isEmpty()) {
            listScope.item { EmptyFriendsItem(emptyContent, query)(this) }
        }
        // Keys come from ItemKeySelector(items, 6) and content types from selector 7. Lazy list
        // keys must be unique, so two friends that map to the same key would break the list.
        listScope.items(
            count = items.size,
            key = ItemKeySelector(items, 6) as (Int) -> Any,
            contentType = ItemKeySelector(items, 7)
        ) { index ->
            ListItemContent(items, loading, selected, 1)(this, index)
        }
        listScope.item(content = SpacerItemLambda)
    }
}
