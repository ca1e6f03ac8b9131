package app.social.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

class LabelComposable(
    private val text: String,
    private val weight: Float,
    private val startIndex: Int,
) {
    /**
     * Holds avatarThumb's arguments: text goes to name, weight to the size in dp, startIndex to
     * the style.
     */
    @Composable
    operator fun invoke() {
        avatarThumb(text, weight.dp, startIndex)
    }
}
