package app.ui.avatar

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

/**
 * 透传壳：两种 mode 都调用 Sparkline(items, modifier, duration, weight, enabled)。
 */
@Suppress("UNCHECKED_CAST")
class ListHostContent(
    items: ArrayList<Any>,
    val modifier: Modifier,
    val duration: Color,
    val weight: Dp,
    val enabled: Boolean,
    val changedFlags: Int,
    val mode: Int
) {

    /**
     * Stored as List, but it always holds the ArrayList given to the constructor, so the casts in
     * invoke succeed.
     */
    val items: List<Any> = items

    @Composable
    operator fun invoke() {
        // Both branches make the same Sparkline call, so mode does not change what is drawn.
        when (mode) {
            0 -> Sparkline(items as ArrayList<Float>, modifier, duration, weight, enabled)
            else -> Sparkline(items as ArrayList<Float>, modifier, duration, weight, enabled)
        }
    }
}
