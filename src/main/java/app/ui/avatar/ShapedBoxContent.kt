@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui.avatar

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape

/** 外部壳：透传到 glassCard */
class ShapedBoxContent(
    val modifier: Modifier,
    val action: Function0<Unit>,
    val shape: Shape,
    val contentColorValue: Long,
    val backgroundColor: Color?,
    val contentPadding: PaddingValues,
    val content: ComposableLambda,
    val changedFlags: Int,
    val defaultsFlags: Int
) : Function2<Composer, Int, Unit> {

    /**
     * Replays glassCard with the arguments captured at construction and ignores the incoming
     * changed value. Bit 0 is OR'd into the captured flags as the force flag, so the call runs
     * rather than being skipped.
     */
    override fun invoke(composer: Composer, changed: Int) {
        glassCard(
            modifier,
            action,
            shape,
            contentColorValue,
            backgroundColor,
            contentPadding,
            content,
            composer,
            updateChangedFlags(changedFlags or 1),
            defaultsFlags
        )
    }
}
