/*
 * Graphics-layer callback that scales uniformly and shifts the layer by a fraction of its width:
 * 0.5 on a 200px layer moves it 100px.
 */
package app.ui.theme

import androidx.compose.ui.graphics.GraphicsLayerScope

class GraphicsScaleBlock(private val scale: Float, private val widthFraction: Float) :
    Function1<GraphicsLayerScope, Unit> {
    override fun invoke(scope: GraphicsLayerScope) {
        scope.scaleX = scale
        scope.scaleY = scale
        scope.translationX = scope.size.width * widthFraction
    }
}
