@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui.avatar

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import app.ui.screens.keySlot

/**
 * 双用壳：mode 0 → skeletonBox(width, modifier)，mode 1 → keySlot(width, content)。
 */
class SpacerOrWrapperContent private constructor(
    val mode: Int,
    val width: Float,
    val content: Any,
    val changedFlags: Int
) : Function2<Composer, Int, Unit> {

    /**
     * The overloads differ only in parameter types. A ComposableLambda selects mode 1 and a
     * Modifier selects mode 0, and content holds whichever was given.
     */
    constructor(
        width: Float,
        content: ComposableLambda,
        changedFlags: Int
    ) : this(1, width, content, changedFlags)

    constructor(
        modifier: Modifier,
        width: Float,
        changedFlags: Int
    ) : this(0, width, modifier, changedFlags)

    override fun invoke(composer: Composer, changed: Int) {
        when (mode) {
            // skeletonBox takes the flags before composer and the modifier last, unlike the
            // keySlot call below.
            0 -> skeletonBox(
                width,
                updateChangedFlags(changedFlags or 1),
                composer,
                content as Modifier
            )

            else -> keySlot(
                width,
                content as ComposableLambda,
                composer,
                updateChangedFlags(changedFlags or 1)
            )
        }
    }
}
