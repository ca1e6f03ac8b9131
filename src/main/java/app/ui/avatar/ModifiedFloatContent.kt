package app.ui.avatar

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Passes all three arguments unchanged, in the same order, to avatarArt.
 */
@Composable
fun ModifiedFloatContent(value: Int, size: Float, modifier: Modifier) {
    avatarArt(value, size, modifier)
}
