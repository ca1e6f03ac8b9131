@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui.avatar

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

/** 透传壳：调用 omniField(title, action, modifier, subtitle, selected, elevation, alpha, visible, trailing) */
class ProgressSlotContent(
    val title: String,
    val action: Function1<String, Unit>,
    val modifier: Modifier,
    val subtitle: String,
    val selected: Boolean,
    val elevation: Int,
    val alpha: Float,
    val visible: Boolean,
    val trailing: Function2<Composer, Int, Unit>,
    val changedFlags: Int,
    val defaultsFlags: Int
) : Function2<Composer, Int, Unit> {

    /**
     * Replays omniField with all nine captured arguments in order. The incoming changed value is
     * unused, and the captured flags are sent with bit 0 set.
     */
    override fun invoke(composer: Composer, changed: Int) {
        omniField(
            title,
            action,
            modifier,
            subtitle,
            selected,
            elevation,
            alpha,
            visible,
            trailing,
            composer,
            updateChangedFlags(changedFlags or 1),
            defaultsFlags
        )
    }
}
