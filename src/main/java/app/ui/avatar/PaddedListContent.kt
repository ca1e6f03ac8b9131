@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui.avatar

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape

/** 外部壳：透传到 gradientCard */
class PaddedListContent(
    val items: List<Any>,
    val modifier: Modifier,
    val action: Function0<Unit>,
    val shape: Shape,
    val contentPadding: PaddingValues,
    val content: ComposableLambda,
    val changedFlags: Int,
    val defaultsFlags: Int
) : Function2<Composer, Int, Unit> {

    /**
     * Replays gradientCard with the captured items and slots. The changed argument is ignored, and
     * the stored flags are reused with bit 0 forced on.
     */
    override fun invoke(composer: Composer, changed: Int) {
        gradientCard(
            items,
            modifier,
            action,
            shape,
            contentPadding,
            content,
            composer,
            updateChangedFlags(changedFlags or 1),
            defaultsFlags
        )
    }
}
