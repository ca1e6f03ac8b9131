package app.ui.screens

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import app.ui.model.PageItem
import kotlinx.coroutines.CoroutineScope

// Scrolls the pager to the previous page; on the first page hands over to back().
@OptIn(ExperimentalFoundationApi::class)
suspend fun PagerBackScroll(pagerState: PagerState, pages: List<PageItem?>, scope: CoroutineScope, page: MutableState<PageItem?>, showM: MutableState<Boolean>) {
    // Animates one page back while a page remains to the left; on page 0 there is nothing to
    // scroll to, so back() takes over with -1.
    if (pagerState.currentPage > 0) pagerState.animateScrollToPage(pagerState.currentPage - 1) else back(pages, scope, page, showM, pagerState, -1)
}
