/*
 * Suspending callable that jumps the pager to page 0 without animation.
 */
package app.ui.screens

import androidx.compose.foundation.pager.PagerState

class ScrollToFirstPage(
    private val param: PagerState
) {
    suspend operator fun invoke() { param.scrollToPage(0) }

}
