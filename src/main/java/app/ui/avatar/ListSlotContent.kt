@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui.avatar

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

/** 透传壳：调用 segmented(items, columns, modifier, itemContent) */
class ListSlotContent(
    val items: List<Any>,
    val columns: Int,
    val modifier: Modifier,
    val itemContent: Function1<Any, Unit>,
    val changedFlags: Int,
    val defaultsFlags: Int
) : Function2<Composer, Int, Unit> {

    /**
     * Replays segmented with the captured items, column count and item slot. The stored flags are
     * sent with bit 0 set.
     */
    override fun invoke(composer: Composer, changed: Int) {
        segmented(items, columns, modifier, itemContent, composer, updateChangedFlags(changedFlags or 1), defaultsFlags)
    }
}
