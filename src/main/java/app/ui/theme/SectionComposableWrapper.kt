/*
 * Stores width, height, enabled, elevation and the content lambda, and passes them positionally to
 * OmniTheme. Any change to these values needs a new instance.
 */
package app.ui.theme

import androidx.compose.runtime.Composable

/** 重组时以保存的参数重新调用 [OmniTheme]。 */
class SectionComposableWrapper(
    private val width: Int,
    private val height: Int,
    private val enabled: Boolean,
    private val elevation: Int,
    private val content: @Composable () -> Unit,
    private val changedFlags: Int,
) {
    /**
     * Replays OmniTheme with the captured arguments.
     */
    @Composable
    operator fun invoke() {
        OmniTheme(width, height, enabled, elevation, this.content)
    }

}
