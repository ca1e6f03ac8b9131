package app.social.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import app.ui.screens.ListItemContent3
import kotlinx.coroutines.CoroutineScope

class LazyListBuilder(
    private val coroutineScope: CoroutineScope,
    private val results: MutableState<List<Any?>>,
    private val loading: MutableState<Boolean>,
    private val query: MutableState<String>,
    private val selectedId: MutableState<String?>,
    private val errorState: MutableState<Any?>,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyListScope: LazyListScope) {
        // Empty-state row shows only after a finished search with a non-blank query, so idle and
        // loading states show nothing.
        if (results.value.isEmpty() && !loading.value && !query.value.isBlank()) {
            lazyListScope.item(content = EmptyListFooter.emptyItem)
        }
        // Read the list once so count, keys, content types and item content all use the same
        // snapshot.
        val items = results.value
        val size = items.size
        lazyListScope.items(
            count = size,
            key = ItemKeySelector(items, 4),
            contentType = ItemKeySelector(items, 5),
            itemContent = ListItemContent3(items, selectedId, coroutineScope, errorState, 2),
        )
    }
}
