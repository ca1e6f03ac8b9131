/*
 * Wraps two unrelated behaviours behind one (Any) -> Any function; the secondary constructor used
 * picks the kind, and target and flag are reused with a different meaning for each kind.
 */
package app.ui.avatar

import android.view.View
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope
import app.ui.screens.SystemBarsEffect

/**
 * Kind 0 applies scale and alpha to a graphics layer; kind 1 creates a [SystemBarsEffect] for a view.
 */
internal class GraphicsEffectLambda private constructor(private val kind: Int, private val target: Any, private val flag: Any,) : (Any) -> Any { 
    constructor(enabled: Boolean, scale: State<Float>) : this(0, scale, enabled) 
    constructor(view: View, dark: Boolean) : this(1, view as Any, dark) 
    override fun invoke(scope: Any): Any = when (kind) {
        // The scope must be a GraphicsLayerScope here. Both axes take the same state value, and a
        // false flag dims the layer to 0.45 alpha instead of hiding it.
        0 -> (scope as GraphicsLayerScope).run { scaleX = (target as State<Float>).value; scaleY = (target as State<Float>).value; alpha = if (flag as Boolean) 1f else 0.45f }
        else -> SystemBarsEffect(target as View, flag as Boolean)
    }
}
