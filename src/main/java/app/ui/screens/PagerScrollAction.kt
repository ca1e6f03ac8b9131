/*
 * Wraps a one-page turn as a no-argument function object, so a caller can keep one instance per
 * direction and invoke it like a lambda, while the items' turnPage extension does the work.
 */
package app.ui.screens

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/** [kind] 为 0 时向前翻一页（-1），否则向后翻一页（+1）。 */
class PagerScrollAction(
    private val items: List<Any?>,
    private val scope: CoroutineScope,
    private val showState: MutableState<Boolean>,
    private val selectedState: MutableState<Boolean>,
    private val pagerState: PagerState,
    private val kind: Int,
) : () -> Unit {
    /**
     * Every non-zero kind turns forward, so only 0 turns backward.
     */
    override operator fun invoke() = when (kind) {
        0 -> items.turnPage(scope, showState, selectedState, pagerState, -1)
        else -> items.turnPage(scope, showState, selectedState, pagerState, 1)
    }
}
