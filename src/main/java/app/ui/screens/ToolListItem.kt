/*
 * Renders one row of a lazy tool list, chosen by index. A ClickSourceHolder becomes a group
 * header. While the list is expanded, the header shows up and down arrows that adjust reorderState
 * by -1 and +1. A ToolEntryItem becomes a ToolRow wired to click, long-click, up and down toggles
 * and a drag gesture. The toggles and the drag share offsetState and draggingState, and the drag
 * also reads dragOffset against threshold.
 */
package app.ui.screens

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.KeyboardArrowDown
import androidx.compose.material.icons.outlined.KeyboardArrowUp
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.handlers.ActionHandler
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.AppStore

class ToolListItem(
    private val items: List<ClickSource>,
    private val key: Long,
    private val data: AppData,
    private val expandedState: MutableState<Boolean>,
    private val reorderState: MutableState<Int>,
    private val onClick: (ClickSource) -> Unit,
    private val store: AppStore,
    private val offsetState: MutableState<Float>,
    private val draggingState: MutableState<Boolean>,
    private val dragOffset: MutableFloatState,
    private val threshold: Float,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie within items. An item of neither kind draws nothing.
        val item = items[index]
        if (item is ClickSourceHolder) {
            Spacer(Modifier.width(16.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(item.group, modifier = Modifier.weight(1f), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp)
                if (expandedState.value) {
                    ArrowButton(Icons.Outlined.KeyboardArrowUp, AdjustValueAction(item, reorderState, -1))
                    ArrowButton(Icons.Outlined.KeyboardArrowDown, AdjustValueAction(item, reorderState, 1))
                }
            }
            Spacer(Modifier.height(2.dp))
        } else if (item is ToolEntryItem) {
            val dest = item.dest
            // A tool counts as pinned when its destination id appears in favTools.
            val pinned = data.favTools.contains(dest.id)
            val expanded = expandedState.value
            val onClickEntry = ActionHandler(onClick, item, expandedState)
            // The long-click handler is the app.serial ActionHandler, a different class from the
            // imported one used for plain clicks.
            val onLongClick = app.serial.ActionHandler(store, item)
            // onUp and onDown are the same action over the same states and differ only in the
            // final flag.
            val onUp = ToggleAction(item, offsetState, draggingState, false)
            val onDown = ToggleAction(item, offsetState, draggingState, true)
            // The gesture coroutine restarts whenever the expanded flag or the destination id
            // changes, so a drag in progress is cancelled when the list expands or collapses.
            val dragModifier = Modifier.pointerInput(expandedState.value, dest.id) {
                DragGestureSuspendLambda(expandedState, dragOffset, threshold, item, offsetState, draggingState).invoke(this)
            }
            app.ui.screens.ToolRow(dest, key, pinned, expanded, onClickEntry, onLongClick, onUp, onDown, dragModifier)
        }
    }
}
