package app.social.ui

import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import app.ui.actions.ScreenLambda

suspend fun PointerInputScope.VerticalDragCoroutine(onSwipe: (() -> Unit)?, offset: MutableState<Float>) {
    // Every vertical drag update is handled by a ScreenLambda built from these arguments.
    detectVerticalDragGestures(onVerticalDrag = ScreenLambda(7, onSwipe, offset))
}
