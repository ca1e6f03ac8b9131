package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dalvanix.wanxiang.data.Todo
import app.ui.screens.CycleRepeatAction
import com.dalvanix.wanxiang.data.TODO_CATS
import app.ui.avatar.pressable
import app.ui.theme.blueAccent
import app.ui.theme.lightBlueAccent
import app.ui.theme.lightRoseAccent

@Composable
fun TodoEditDialogContent(
    titleState: MutableState<String>,
    noteState: MutableState<String>,
    categoryState: MutableState<String>,
    priorityState: MutableState<Int>,
    repeatState: MutableState<String>,
    deadlineState: MutableState<String>,
    showDatePickerState: MutableState<Boolean>
) {
    // The column scrolls, so content taller than the space it is given can still be reached.
    val modifierScroll = Modifier.verticalScroll(rememberScrollState())
    Column(modifier = modifierScroll, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // Delegating with by sends every read and write of title through titleState, so each
        // keystroke updates the caller's state directly.
        var title by titleState
        OutlinedTextField(
            value = title,
            onValueChange = { title = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("标题") },
            singleLine = true
        )
        Spacer(Modifier.height(8.dp))
        var note by noteState
        OutlinedTextField(
            value = note,
            onValueChange = { note = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("备注") },
            maxLines = 3
        )
        Spacer(Modifier.height(10.dp))
        Text(text = "分类", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp)
        Spacer(Modifier.height(4.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            for (cat in TODO_CATS) {
                val key = cat.first
                val label = cat.second
                val selected = categoryState.value == key
                // Keyed on the category key, remember reuses the same click lambda across
                // recompositions, so each chip gets a stable onClick.
                val onClick = remember(key) { { categoryState.value = key } }
                FilterChip(label, selected, onClick = onClick)
            }
        }
        Spacer(Modifier.height(10.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
            val priority by priorityState
            // Priority is stored as 1 or 2, and any other value leaves both chips unselected.
            FilterChip("普通", priority == 1, blueAccent, { priorityState.value = 1 })
            FilterChip("重要", priority == 2, lightRoseAccent, { priorityState.value = 2 })
            // The weighted spacer takes the leftover width and pushes the repeat chip to the right
            // end of the row.
            Spacer(Modifier.weight(1f))
            val repeat by repeatState
            // Tapping the chip switches the repeat mode
            val onRepeatClick = remember { CycleRepeatAction(repeatState) }
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(9.dp))
                    .background(
                        if (repeat != "none") blueAccent.copy(alpha = 0.18f)
                        else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.05f)
                    )
                    .pressable(onClick = onRepeatClick)
                    .padding(horizontal = 9.dp, vertical = 5.dp)
            ) {
                Text(
                    text = "⟳ " + Todo.repeatLabel(repeat),
                    color = if (repeat != "none") blueAccent else MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 11.sp
                )
            }
        }
        Spacer(Modifier.height(6.dp))
        // A blank deadline, including one made only of whitespace, counts as unset and gets the
        // neutral background.
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(9.dp))
                .background(
                    if (deadlineState.value.isNotBlank()) lightBlueAccent.copy(alpha = 0.18f)
                    else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.05f)
                )
                .pressable(onClick = { showDatePickerState.value = true })
                .padding(horizontal = 9.dp, vertical = 5.dp)
        ) {
            Text(
                text = if (deadlineState.value.isBlank()) "截止日 +" else "截止 " + deadlineState.value,
                color = if (deadlineState.value.isBlank()) MaterialTheme.colorScheme.onSurfaceVariant else lightBlueAccent,
                fontSize = 11.sp
            )
        }
    }
}
