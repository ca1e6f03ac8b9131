@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui.avatar

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

/** 透传壳：调用 ring(startPadding, modifier, spacing, verticalSpacing, enterDuration, exitDuration, content) */
class SpacedRowContent(
    val startPadding: Float,
    val modifier: Modifier,
    val spacing: Float,
    val verticalSpacing: Float,
    val enterDuration: Long,
    val exitDuration: Long,
    val content: Function2<Composer, Int, Unit>,
    val changedFlags: Int
) : Function2<Composer, Int, Unit> {

    /**
     * Replays ring with the captured spacing, durations and content. The changed argument is
     * ignored, and the stored flags are sent with bit 0 forced.
     */
    override fun invoke(composer: Composer, changed: Int) {
        ring(
            startPadding, modifier, spacing, verticalSpacing, enterDuration, exitDuration, content,
            composer, updateChangedFlags(changedFlags or 1)
        )
    }
}
