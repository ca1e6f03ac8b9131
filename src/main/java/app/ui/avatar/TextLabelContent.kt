@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui.avatar

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

/** 透传壳：调用 linkText(text, color, style) */
class TextLabelContent(
    val text: String,
    val color: Long,
    val style: Function0<Unit>,
    val changedFlags: Int,
    val defaultsFlags: Int
) : Function2<Composer, Int, Unit> {

    /**
     * Replays linkText. The changed argument is ignored, and the captured flags get bit 0 set.
     */
    override fun invoke(composer: Composer, changed: Int) {
        linkText(text, color, style, composer, updateChangedFlags(changedFlags or 1), defaultsFlags)
    }
}
