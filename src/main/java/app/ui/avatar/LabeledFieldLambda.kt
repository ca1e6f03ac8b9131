package app.ui.avatar

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

/**
 * Forwards all six arguments unchanged, in declared order, to Avatar.
 */
@Composable
fun LabeledFieldLambda(first: String, second: String, value: Int, extra: Int, size: Dp, modifier: Modifier) {
    Avatar(first, second, value, extra, size, modifier)
}
