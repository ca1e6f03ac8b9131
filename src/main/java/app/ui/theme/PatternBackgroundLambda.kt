package app.ui.theme

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.Modifier
import androidx.compose.runtime.updateChangedFlags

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
    private val content: ComposableLambda,
    private val changedFlags: Int,
) : Function2<Composer, Int, Unit> {
    /**
     * All arguments come from the captured copy. The changed value passed to this call is ignored,
     * and the saved flags get bit 1 forced on.
     */
    override fun invoke(composer: Composer, changed: Int) {
        val flags = updateChangedFlags(changedFlags or 1)
        val content = this.content
        AuroraBackground(style, text, size, modifier, subtitle, spacing, padding, enabled, content, composer, flags)
    }

}
