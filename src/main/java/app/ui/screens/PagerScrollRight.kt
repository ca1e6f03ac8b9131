/*
 * Moves the pager one page right, or passes the step to turnPage at the end.
 */
package app.ui.screens

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * 未到最后一页则滚动到下一页，否则翻页。
 */
private suspend fun pagerScrollRight(
    pager: PagerState,
    pondMin: MutableState<List<*>>,
    pondItems: List<String>,
    scope: CoroutineScope,
    revealLevel: MutableState<Int>,
    celebration: MutableState<PondCelebration?>,
) {
    // The bound comes from pondMin's list, not from the pager. With three entries, pages 0 and 1
    // animate forward and page 2 calls turnPage with +1.
    if (pager.currentPage < pondMin.value.lastIndex) pager.animateScrollToPage(pager.currentPage + 1)
    else turnPage(pondItems, scope, revealLevel, celebration, pager, +1)
}
