package app.social.ui

import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

suspend fun PointerInputScope.VerticalDragCoroutine(onSwipe: (() -> Unit)?, offset: MutableState<Float>) {
    // Dragging can only move up; past 80 px up it calls onSwipe and springs back.
    detectVerticalDragGestures(onDragEnd = { offset.value = 0f }, onDragCancel = { offset.value = 0f }, onVerticalDrag = { change, amount ->
        change.consume()
        offset.value = (offset.value + amount).coerceAtMost(0f)
        if (offset.value < -80f) { onSwipe?.invoke(); offset.value = 0f }
    })
}
