@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui.avatar

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector

/** 透传壳：调用 iconBubble(icon, tint, size, modifier) */
class VectorIconContent(
    val icon: ImageVector,
    val tint: Long,
    val size: Float,
    val modifier: Modifier,
    val changedFlags: Int
) : Function2<Composer, Int, Unit> {

    /**
     * Replays iconBubble with the captured values. Only the stored flags, plus bit 0, are passed
     * on.
     */
    override fun invoke(composer: Composer, changed: Int) {
        iconBubble(icon, tint, size, modifier, composer, updateChangedFlags(changedFlags or 1))
    }
}
