package app.ui.avatar

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

/**
 * Forwards every argument unchanged, in declared order, to AnimatedNumber.
 */
@Composable
fun StyledTextLambda(value: Double, style: TextStyle, modifier: Modifier, formatter: (Double) -> String, color: Color) {
    AnimatedNumber(value, style, modifier, formatter, color)
}
