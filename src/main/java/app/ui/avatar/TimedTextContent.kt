@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui.avatar

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

/** 透传壳：调用 pill(text, timeoutMillis, visible) */
class TimedTextContent(
    val text: String,
    val timeoutMillis: Long,
    val visible: Boolean,
    val changedFlags: Int,
    val defaultsFlags: Int
) : Function2<Composer, Int, Unit> {

    /**
     * Replays pill. Only the captured changedFlags, with bit 0 set, and the captured defaultsFlags
     * reach it.
     */
    override fun invoke(composer: Composer, changed: Int) {
        pill(text, timeoutMillis, visible, composer, updateChangedFlags(changedFlags or 1), defaultsFlags)
    }
}
