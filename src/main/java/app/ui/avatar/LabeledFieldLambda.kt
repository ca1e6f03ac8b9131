package app.ui.avatar

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Forwards all six arguments unchanged, in declared order, to avatar.
 */
@Composable
fun LabeledFieldLambda(first: String, second: String, value: Int, extra: Int, size: Float, modifier: Modifier) {
    avatar(first, second, value, extra, size, modifier)
}
