package app.ui.avatar

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** 透传壳：调用 Pill(text, timeoutMillis, visible) */
class TimedTextContent(
    val text: String,
    val timeoutMillis: Color,
    val visible: Boolean,
    val changedFlags: Int,
    val defaultsFlags: Int
) {

    /**
     * Replays Pill with the captured text, color and selection.
     */
    @Composable
    operator fun invoke() {
        Pill(text, timeoutMillis, visible)
    }
}
