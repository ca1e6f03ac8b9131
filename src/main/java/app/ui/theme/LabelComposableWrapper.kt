/*
 * Captures a style, modifier, enabled flag, color and text, and draws a WallpaperThumb with them
 * on every invocation inside composition.
 */
package app.ui.theme

import androidx.compose.runtime.Composable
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
) {
    /**
     * Both branches make the same WallpaperThumb call, so kind does not change what is drawn.
     */
    @Composable
    operator fun invoke() {
        // The arguments are passed positionally in constructor order. The order of the stored
        // fields must therefore match WallpaperThumb's parameter order for style, modifier,
        // enabled, color and text, or values land in the wrong slots.
        when (kind) {
            0 -> {
                WallpaperThumb(
                    style,
                    modifier,
                    enabled,
                    color,
                    text,
                )
            }
            else -> {
                WallpaperThumb(
                    style,
                    modifier,
                    enabled,
                    color,
                    text,
                )
            }
        }
    }

}
