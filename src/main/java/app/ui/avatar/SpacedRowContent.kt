package app.ui.avatar

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

/** 透传壳：调用 Ring(startPadding, modifier, spacing, verticalSpacing, enterDuration, exitDuration, content) */
class SpacedRowContent(
    val startPadding: Float,
    val modifier: Modifier,
    val spacing: Dp,
    val verticalSpacing: Dp,
    val enterDuration: Color,
    val exitDuration: Color,
    val content: @Composable () -> Unit,
    val changedFlags: Int
) {

    /**
     * Replays Ring with the captured spacing, durations and content.
     */
    @Composable
    operator fun invoke() {
        Ring(
            startPadding, modifier, spacing, verticalSpacing, enterDuration, exitDuration, content,
        )
    }
}
