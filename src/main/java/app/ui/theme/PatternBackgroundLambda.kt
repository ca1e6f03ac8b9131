/*
 * Holds every argument of an AuroraBackground call as fixed fields, including the content lambda.
 * Changing any value therefore means building a new instance.
 */
package app.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** 重组时以保存的参数重新调用 [AuroraBackground]。 */
class PatternBackgroundLambda(
    private val style: BackgroundStyle,
    private val text: String,
    private val size: Float,
    private val modifier: Modifier,
    private val subtitle: String,
    private val spacing: Float,
    private val padding: Float,
    private val enabled: Boolean,
    private val content: @Composable () -> Unit,
    private val changedFlags: Int,
) {
    /**
     * All arguments come from the captured copy.
     */
    @Composable
    operator fun invoke() {
        // Arguments pass positionally, so the constructor order must match AuroraBackground's
        // parameter order.
        AuroraBackground(style, text, size, modifier, subtitle, spacing, padding, enabled, content)
    }

}
