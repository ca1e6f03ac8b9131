/*
 * Applies each transform-gesture update. Zoom scales the content within 1 to 5, then a drag either
 * builds up a downward dismiss offset or pans the zoomed view. The first Offset and the rotation
 * are ignored.
 */
package app.social.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

internal class PinchDragHandler(
    private val scaleState: MutableState<Float>,
    private val offsetYState: MutableState<Float>,
    private val offsetState: MutableState<Offset>,
    private val dismissState: MutableState<String>
) : (Offset, Offset, Float, Float) -> Unit {
    override operator fun invoke(unused: Offset, pan: Offset, zoom: Float, rotation: Float) {
        // For example, scale 4 with zoom 1.5 gives 6, which is clamped to 5.
        scaleState.value = (scaleState.value * zoom).coerceIn(1f, 5f)
        // At base scale a downward drag accumulates towards dismissing; when zoomed it pans
        if (scaleState.value <= 1.01f) {
            // Upward drags cannot go below 0. From 150, a pan.y of 20 reaches 170, which passes
            // 160 and sets dismissState to empty.
            offsetYState.value = (offsetYState.value + pan.y).coerceAtLeast(0f)
            offsetState.value = Offset.Zero
            if (offsetYState.value > 160f) dismissState.value = ""
        } else {
            offsetYState.value = 0f
            offsetState.value += pan
        }
    }
}
