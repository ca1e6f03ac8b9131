/*
 * Installs long-press drag detection for reordering a tool card. Start, end, cancel and move each
 * go to their own callback, and all of them share floatState.
 */
package app.ui.screens

import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import app.ui.common.StateAction

// ── 拖排 ────────────────────────────────────────────────────────

/**
 * 长按拖拽排序单个工具卡片。
 *
 * 仅在编辑模式下采用 [detectDragGesturesAfterLongPress]。
 */
suspend fun PointerInputScope.dragGesture(
    state:      MutableState<Boolean>,
    floatState: MutableFloatState,
    threshold:  Float,
    label:      ToolEntryItem,
    visible:    MutableState<Int>,
    target:     MutableState<*>,
) {
    // Outside edit mode the function returns without listening for any gesture, so the card cannot
    // be dragged.
    if (!isEditing(state)) {
        return
    }
    // End and cancel both use DragResetLambda, which differs only in its kind argument.
    detectDragGesturesAfterLongPress(
        onDragStart  = StateAction(floatState, 20),
        onDragEnd    = DragResetLambda(floatState, 0),
        onDragCancel = DragResetLambda(floatState, 1),
        onDrag       = DragMoveLambda(threshold, label, floatState, visible, target),
    )
}
