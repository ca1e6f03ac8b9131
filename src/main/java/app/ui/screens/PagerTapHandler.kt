/*
 * Turns a tap position into a page action by splitting the pointer area's width into thirds. The
 * left third calls pagerBackScroll and the right third calls pagerScrollRight, each in a new
 * coroutine on the given scope with the shared busy and side-panel flags. The middle third flips
 * toolbar visibility directly. Only the right-hand call receives isFlagged.
 */
package app.ui.screens

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class PagerTapHandler(
    private val scope: PointerInputScope,
    private val coroutineScope: CoroutineScope,
    private val pagerState: PagerState,
    private val pageList: List<*>,
    private val isBusy: MutableState<Boolean>,
    private val isSideOpen: MutableState<Boolean>,
    private val isFlagged: MutableState<Boolean>,
    private val toolbarVisible: MutableState<Boolean>,
) : (Offset) -> Unit {
    override operator fun invoke(offset: Offset) {
        val w = scope.size.width
        // For a 900-pixel-wide area, zone is 300: x below 300 goes to pagerBackScroll, x above 600
        // goes to pagerScrollRight, and 300 to 600 inclusive toggles the toolbar.
        val zone = w / 3f
        when {
            offset.x < zone -> coroutineScope.launch {
                pagerBackScroll(
                    pagerState = pagerState,
                    pageList = pageList,
                    coroutineScope = coroutineScope,
                    isBusy = isBusy,
                    isSideOpen = isSideOpen,
                )
            }

            offset.x > zone * 2 -> coroutineScope.launch {
                pagerScrollRight(
                    pagerState = pagerState,
                    isFlagged = isFlagged,
                    pageList = pageList,
                    coroutineScope = coroutineScope,
                    isBusy = isBusy,
                    isSideOpen = isSideOpen,
                )
            }

            else -> toolbarVisible.value = !toolbarVisible.value
        }
    }
}
