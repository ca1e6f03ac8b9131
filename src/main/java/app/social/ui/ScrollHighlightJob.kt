/*
 * Jumps a lazy list to one item and marks it highlighted through shared state. Three seconds later
 * it clears that mark, unless another highlight took its place.
 */
package app.social.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class ScrollHighlightJob(
    private val listState: LazyListState,
    private val itemIndex: Int,
    private val highlightText: String,
    private val highlightState: MutableState<String?>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // scrollToItem jumps without animation and suspends until the list has moved.
        listState.scrollToItem(itemIndex)
        highlightState.value = highlightText
        delay(3000L)
        // Clear the highlight only if no other item was highlighted meanwhile
        if (highlightState.value == highlightText) {
            highlightState.value = null
        }
    }
}
