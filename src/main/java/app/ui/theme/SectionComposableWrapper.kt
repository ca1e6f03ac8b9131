package app.ui.theme

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.updateChangedFlags

/** 重组时以保存的参数重新调用 [OmniTheme]。 */
class SectionComposableWrapper(
    private val width: Int,
    private val height: Int,
    private val enabled: Boolean,
    private val elevation: Int,
    private val content: ComposableLambda,
    private val changedFlags: Int,
) : Function2<Composer, Int, Unit> {
    /**
     * Replays OmniTheme with the captured arguments. The incoming changed value is ignored, and
     * the saved flags get bit 1 forced on.
     */
    override fun invoke(composer: Composer, changed: Int) {
        val flags = updateChangedFlags(changedFlags or 1)

        OmniTheme(width, height, enabled, elevation, this.content, composer, flags)
    }

}
