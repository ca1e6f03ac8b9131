/*
 * Handles every pointer gesture in this scope by passing its events to consumePointerEvents.
 */
package app.ui.screens

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.ui.input.pointer.PointerInputScope

suspend fun PointerInputScope.awaitGestureCoroutine() {
    awaitEachGesture { consumePointerEvents() }
}
