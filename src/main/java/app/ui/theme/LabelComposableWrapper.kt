package app.ui.theme

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/** 重组时以保存的参数重新调用 [WallpaperThumb]。 */
class LabelComposableWrapper(
    private val style: BackgroundStyle,
    private val modifier: Modifier,
    private val enabled: Boolean,
    private val color: Color,
    private val text: String,
    private val changedFlags: Int,
    private val extraFlags: Int,
    private val kind: Int,
) : Function2<Composer, Int, Unit> {
    /**
     * Both branches make the same WallpaperThumb call, so kind does not change what is drawn.
     * extraFlags passes through unchanged, while changedFlags gets bit 1 forced on.
     */
    override fun invoke(composer: Composer, changed: Int) {
        when (kind) {
            0 -> {
                val flags = updateChangedFlags(changedFlags or 1)

                WallpaperThumb(
                    style,
                    modifier,
                    enabled,
                    color,
                    text,
                    composer,
                    flags,
                    extraFlags
                )
            }
            else -> {
                val flags = updateChangedFlags(changedFlags or 1)

                WallpaperThumb(
                    style,
                    modifier,
                    enabled,
                    color,
                    text,
                    composer,
                    flags,
                    extraFlags
                )
            }
        }
    }

}
