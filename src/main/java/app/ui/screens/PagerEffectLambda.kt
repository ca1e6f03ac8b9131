/*
 * Acts as a graphics-layer block for one pager page and chooses a transition from the value in
 * effectType. Each effect changes only the page whose index matches the pager's current page.
 */
package app.ui.screens

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.GraphicsLayerScope
import kotlin.math.abs

class PagerEffectLambda(val pagerState: PagerState, val pageIndex: Int, val effectType: MutableState<Int>) : kotlin.jvm.functions.Function1<GraphicsLayerScope, Unit> {
        override fun invoke(scope: GraphicsLayerScope) {
            val pageOffset = pagerState.currentPageOffsetFraction
            val isCurrentPage = pageIndex == pagerState.currentPage
            val themes = backgroundThemes
            // With offset 0.5, type 1 shifts the page left by a tenth of its width, type 2 gives
            // alpha 0.575 (floor 0.15), and type 3 scales to 0.97 (floor 0.94). Any other value
            // leaves the layer unchanged.
            when (effectType.value) {
                1 -> {
                    if (!isCurrentPage) return
                    scope.translationX = -scope.size.width * pageOffset * 0.2f
                }
                2 -> {
                    if (!isCurrentPage) return
                    scope.alpha = 1.0f - abs(pageOffset).coerceIn(0f, 1.0f) * 0.85f
                }
                3 -> {
                    if (!isCurrentPage) return
                    val scale = 1.0f - abs(pageOffset).coerceIn(0f, 1.0f) * 0.06f
                    scope.scaleX = scale
                    scope.scaleY = scale
                }
            }
        }
    }
