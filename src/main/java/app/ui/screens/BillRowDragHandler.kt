/*
 * Turns continuous drag deltas into discrete reorder steps. Each event adds its vertical delta to
 * the shared offset state, and each whole threshold becomes one shiftTool call; the remainder
 * carries into the next event.
 */
package app.ui.screens

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange

/**
 * 拖动回调：累积纵向拖动距离，每越过一个步长（threshold）就把条目上移或下移一位。
 */
class BillRowDragHandler(val threshold: Float, val owner: ClickSource, val accumulatedOffset: MutableFloatState, val stepState: MutableState<Any?>, val listState: MutableState<Any?>) : Function2<PointerInputChange, Offset, Unit> {
    override fun invoke(change: PointerInputChange, offset: Offset) {
        change.consume()
        accumulatedOffset.floatValue += offset.y
        // With threshold 50 and a drag of 120, this shifts down twice and leaves 20. The owner
        // must be a ToolEntryItem, since it is cast on every step.
        while (accumulatedOffset.floatValue > threshold) {
            shiftTool(1, stepState, listState, (owner as ToolEntryItem).dest.tool); accumulatedOffset.floatValue -= threshold
        }
        while (accumulatedOffset.floatValue < -threshold) {
            shiftTool(-1, stepState, listState, (owner as ToolEntryItem).dest.tool); accumulatedOffset.floatValue += threshold
        }
    }
}
