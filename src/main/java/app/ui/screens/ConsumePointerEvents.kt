/*
 * Swallows one whole pointer gesture, from first press until every pointer is lifted.
 */
package app.ui.screens

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.input.pointer.AwaitPointerEventScope

/**
 * 手势层：抬起事件不透传到下层。
 */
internal suspend fun AwaitPointerEventScope.consumePointerEvents() {
    // requireUnconsumed = false still catches a press that a child already consumed.
    awaitFirstDown(requireUnconsumed = false).consume()
    while (true) {
        val event = awaitPointerEvent()
        event.changes.forEach { it.consume() }
        // The loop ends on the first event in which no pointer is pressed.
        if (event.changes.none { it.pressed }) break
    }
}
