/*
 * Compose draw callback that paints the wallpaper for a background style, with an overlay alpha
 * that follows the animated state or stays at 0.4.
 */
package app.ui.theme

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

class CanvasDrawBlock(
    private val shape: BackgroundStyle,
    private val filled: Boolean,
    private val accent: Color,
    private val animated: Boolean,
    private val alphaState: State<*>,
) : Function1<DrawScope, Unit> {
    override fun invoke(scope: DrawScope) {
        // When animated, alphaState must hold a Number, or the cast throws.
        val overlayAlpha = if (animated) (alphaState.value as Number).toFloat() else 0.4f
        scope.drawWallpaper(shape, filled, accent, overlayAlpha)
    }
}
