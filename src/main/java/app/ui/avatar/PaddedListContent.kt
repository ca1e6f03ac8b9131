/*
 * Captures a list of colors, an action, a shape, padding and column-scoped content, and passes
 * them to GradientCard in the same order each time it is invoked. Only these six values are passed
 * on. The two flag fields stay on the object.
 */
package app.ui.avatar

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape

/** 外部壳：透传到 GradientCard */
class PaddedListContent(
    val items: List<Color>,
    val modifier: Modifier,
    val action: Function0<Unit>,
    val shape: Shape,
    val contentPadding: PaddingValues,
    val content: @Composable ColumnScope.() -> Unit,
    val changedFlags: Int,
    val defaultsFlags: Int
) {

    /**
     * Replays GradientCard with the captured items and slots.
     */
    @Composable
    operator fun invoke() {
        GradientCard(
            items,
            modifier,
            action,
            shape,
            contentPadding,
            content,
        )
    }
}
