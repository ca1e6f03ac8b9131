/*
 * Keeps a text, a color and a no-argument callback, and renders them through LinkText on each
 * invocation.
 */
package app.ui.avatar

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** 透传壳：调用 LinkText(text, color, style) */
class TextLabelContent(
    val text: String,
    val color: Color,
    val style: Function0<Unit>,
    val changedFlags: Int,
    val defaultsFlags: Int
) {

    /**
     * Replays LinkText.
     */
    @Composable
    operator fun invoke() {
        LinkText(text, color, style)
    }
}
