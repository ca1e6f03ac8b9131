/*
 * Renders the memo edit dialog as a rounded surface card holding three text fields for the note,
 * the date and an optional time, followed by cancel and save links. The three MutableState holders
 * belong to the caller, and each field writes its edits straight back into its holder, so the
 * caller sees typed text without any extra callback. Cancel runs onCancel directly, while save
 * runs a handler built by pressAction from the editor, the day event and those same three holders.
 */
package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import app.ui.avatar.LinkText
import app.ui.screens.ToolField
import com.dalvanix.wanxiang.data.DayEvent

/**
 * 事件编辑对话框内容（备忘）。
 */
class EventEditDialogContent(
    private val noteState: MutableState<String>,
    private val dateState: MutableState<String>,
    private val timeState: MutableState<String>,
    private val onCancel: () -> Unit,
    private val editor: EditActionHandler,
    private val dayEvent: DayEvent
){
    @Composable
    operator fun invoke() {
        val sheetModifier = Modifier.clip(RoundedCornerShape(24.dp))
        // Clip comes before background so the surface color is cut to the 24dp rounded corners,
        // and padding comes after background so the 20dp inset is filled with the surface color
        // instead of staying transparent.
        val contentModifier = sheetModifier.background(MaterialTheme.colorScheme.surface).padding(20.dp)
        Column(
            modifier = contentModifier,
            verticalArrangement = Arrangement.Top
        ) {
            Text("编辑备忘", style = MaterialTheme.typography.titleLarge)
            Spacer(modifier = Modifier.height(14.dp))
            // The change lambda is remembered with no keys, so it is created once on first
            // composition and keeps writing to the noteState it captured then; the date and time
            // fields below work the same way.
            ToolField(
                value = noteState.value,
                onValueChange = remember { { value: String -> noteState.value = value } },
                modifier = Modifier.fillMaxWidth(),
                label = "备忘内容"
            )
            Spacer(modifier = Modifier.height(8.dp))
            ToolField(
                value = dateState.value,
                onValueChange = remember { { value: String -> dateState.value = value } },
                modifier = Modifier.fillMaxWidth(),
                label = "日期 2027-01-01"
            )
            Spacer(modifier = Modifier.height(8.dp))
            ToolField(
                value = timeState.value,
                onValueChange = remember { { value: String -> timeState.value = value } },
                modifier = Modifier.fillMaxWidth(),
                label = "时间（可选）"
            )
            Spacer(modifier = Modifier.height(12.dp))
            // The row pushes both links to the right edge, with cancel first, save last and 16dp
            // between them.
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                LinkText(
                    text = "取消",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    onClick = onCancel
                )
                Spacer(modifier = Modifier.width(16.dp))
                // The save handler is rebuilt only when editor or dayEvent changes. pressAction
                // receives the three MutableState objects rather than snapshots of their strings,
                // so no text value is fixed into its arguments when the handler is remembered.
                LinkText(
                    text = "保存",
                    color = MaterialTheme.colorScheme.primary,
                    onClick = remember(editor, dayEvent) {
                        pressAction(
                            editor,
                            dayEvent,
                            noteState,
                            dateState,
                            timeState
                        )
                    }
                )
            }
        }
    }
}
