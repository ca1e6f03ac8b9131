package app.ui.avatar

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import app.ui.screens.KeySlot

/**
 * 双用壳：mode 0 → SkeletonBox(modifier, width)，mode 1 → KeySlot(width, content)。
 */
class SpacerOrWrapperContent private constructor(
    val mode: Int,
    val width: Dp,
    val content: Any,
    val changedFlags: Int
) {

    /**
     * The overloads differ only in parameter types. A composable lambda selects mode 1 and a
     * Modifier selects mode 0, and content holds whichever was given.
     */
    constructor(
        width: Dp,
        content: @Composable () -> Unit,
        changedFlags: Int
    ) : this(1, width, content, changedFlags)

    constructor(
        modifier: Modifier,
        width: Dp,
        changedFlags: Int
    ) : this(0, width, modifier, changedFlags)

    @Composable
    operator fun invoke() {
        when (mode) {
            // SkeletonBox takes the modifier first and the width as its corner radius.
            0 -> SkeletonBox(
                content as Modifier,
                width,
            )

            else -> KeySlot(
                width,
                content as @Composable () -> Unit,
            )
        }
    }
}
