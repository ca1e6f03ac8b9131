/*
 * Animates a lazy list to its last item; an empty list leaves scrolling unchanged.
 */
package app.ui.screens

import androidx.compose.foundation.lazy.LazyListState

private suspend fun scrollToLatestHour(items: List<*>, listState: LazyListState) {
    if (items.isNotEmpty()) {
        listState.animateScrollToItem(items.size - 1)
    }
}
