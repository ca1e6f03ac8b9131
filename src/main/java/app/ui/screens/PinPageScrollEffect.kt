package app.ui.screens

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/** Scrolls the pager to the selected page once there are pages to show. */
class PinPageScrollEffect(
    val pagerState: PagerState,
    val pages: MutableState<List<*>>,
    val targetPage: MutableState<Int>
) : suspend CoroutineScope.() -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        // Does nothing while pages is empty, and skips scrolling when the pager already shows that
        // page.
        if (pages.value.isNotEmpty() && pagerState.currentPage != currentPageIndex(targetPage)) {
            val targetIndex = currentPageIndex(targetPage)
            pagerState.scrollToPage(targetIndex)
        }
    }
}
