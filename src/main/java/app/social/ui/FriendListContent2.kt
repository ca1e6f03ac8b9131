package app.social.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.data.social.FriendEntity

class FriendListContent2(
    private val items: List<FriendEntity>,
    private val headerContent: () -> Unit,
    private val searchContent: () -> Unit,
    private val query: MutableState<Any?>,
    private val emptyContent: () -> Unit,
    private val loading: MutableState<Any?>,
    private val selected: MutableState<Any?>
) : (LazyListScope) -> Unit {
    override fun invoke(listScope: LazyListScope) {
        listScope.item { FriendHeaderContent(headerContent) }
        listScope.item { FriendSearchContent(searchContent) }
        listScope.item { FriendQueryContent(query) }
        listScope.item { FriendsItemContent(items) }
        // The empty placeholder is added only with no items; the header, search, query and count
        // items always come first.
        if (items.isEmpty()) {
            listScope.item { EmptyFriendsItem(emptyContent, query) }
        }
        // Rows follow the fixed items; the key and the content type are both built from items,
        // with 6 and 7.
        listScope.items(
            count = items.size,
            key = ItemKeySelector(items, 6),
            contentType = ItemKeySelector(items, 7)
        ) { index ->
            val item = items[index]
            FriendRowContent(item, loading, selected, 1)
        }
        // The footer is always the last item, even when the list is empty.
        listScope.item(content = EmptyListFooter.footer)
    }
}
