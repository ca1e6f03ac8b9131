package app.ui.avatar

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.graphics.vector.ImageVector

/** 透传壳：调用 IconBubble(icon, tint, size, modifier) */
class VectorIconContent(
    val icon: ImageVector,
    val tint: Color,
    val size: Dp,
    val modifier: Modifier,
    val changedFlags: Int
) {

    /**
     * Replays IconBubble with the captured values.
     */
    @Composable
    operator fun invoke() {
        IconBubble(icon, tint, size, modifier)
    }
}
