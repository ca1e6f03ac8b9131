@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui.avatar

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

/**
 * 透传壳：两种 mode 都调用 sparkline(items, modifier, duration, weight, enabled)。
 */
@Suppress("UNCHECKED_CAST")
class ListHostContent(
    items: ArrayList<Any>,
    val modifier: Modifier,
    val duration: Long,
    val weight: Float,
    val enabled: Boolean,
    val changedFlags: Int,
    val mode: Int
) : Function2<Composer, Int, Unit> {

    /**
     * Stored as List, but it always holds the ArrayList given to the constructor, so the casts in
     * invoke succeed.
     */
    val items: List<Any> = items

    override fun invoke(composer: Composer, changed: Int) {
        // Both branches make the same sparkline call, so mode does not change what is drawn.
        when (mode) {
            0 -> sparkline(items as ArrayList<Any>, modifier, duration, weight, enabled, composer, updateChangedFlags(changedFlags or 1))
            else -> sparkline(items as ArrayList<Any>, modifier, duration, weight, enabled, composer, updateChangedFlags(changedFlags or 1))
        }
    }
}
