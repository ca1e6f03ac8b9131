/*
 * Runs the transform-gesture detector on the receiving pointer scope. Every pinch, pan or zoom
 * event goes to a PinchDragHandler built over the four shared states. The call suspends while
 * detection continues.
 */
package app.social.ui

import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

suspend fun PointerInputScope.pointerTransformLoop(
    zoom: MutableState<Float>,
    dragY: MutableState<Float>,
    pan: MutableState<Offset>,
    dismiss: MutableState<String>,
) = detectTransformGestures(
    onGesture = PinchDragHandler(zoom, dragY, pan, dismiss),
)
