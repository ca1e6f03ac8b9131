package app.ui.avatar

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

/**
 * Passes all three arguments unchanged, in the same order, to drawAvatarArt.
 */
@Composable
fun ModifiedFloatContent(value: Int, size: Dp, modifier: Modifier) {
    drawAvatarArt(value, size, modifier)
}
