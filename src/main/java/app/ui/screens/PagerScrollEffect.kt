package app.ui.screens

import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope

// Coroutine body that moves the pager back to its first page.
fun scrollToFirstPage(pagerState: PagerState): suspend CoroutineScope.() -> Unit = {
    pagerState.scrollToPage(0)
}
