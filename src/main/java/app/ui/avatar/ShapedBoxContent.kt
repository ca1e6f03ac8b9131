/*
 * Captures a modifier, an action, a shape, a content color, an optional background color, padding
 * and column-scoped content. Whenever it is invoked, it replays them as one GlassCard call.
 */
package app.ui.avatar

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape

/** 外部壳：透传到 GlassCard */
class ShapedBoxContent(
    val modifier: Modifier,
    val action: Function0<Unit>,
    val shape: Shape,
    val contentColorValue: Color,
    val backgroundColor: Color?,
    val contentPadding: PaddingValues,
    val content: @Composable ColumnScope.() -> Unit,
    val changedFlags: Int,
    val defaultsFlags: Int
) {

    /**
     * Replays GlassCard with the arguments captured at construction.
     */
    @Composable
    operator fun invoke() {
        // backgroundColor is passed through unchanged, null included. The two flag fields are not
        // passed on.
        GlassCard(
            modifier,
            action,
            shape,
            contentColorValue,
            backgroundColor,
            contentPadding,
            content,
        )
    }
}
