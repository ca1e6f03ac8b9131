package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.avatar.OmniField
import app.ui.avatar.pressable
import app.ui.theme.WanxAccent
import app.ui.theme.lightBlueAccent
import app.ui.theme.lightRoseAccent
import app.ui.theme.LocalAccentColor
import com.dalvanix.wanxiang.data.TODO_CATS
import com.dalvanix.wanxiang.data.Todo
import com.dalvanix.wanxiang.data.today
import app.ui.avatar.Pill

/**
 * 待办页面 - 添加区卡片内容（输入、分类、优先级、重复、截止）
 */
@Suppress("unused")
class GlassCardContent3(
    private val onAdd: (String, String, Int, String, String) -> Unit,
    private val title: MutableState<String>,
    private val category: MutableState<String>,
    private val priority: MutableState<Int>,
    private val deadline: MutableState<String>,
    private val repeat: MutableState<String>,
    private val showDatePicker: MutableState<Boolean>,
) {
    @Composable
    fun invoke(scope: ColumnScope) {
        // inputText is the same MutableState object as title, not a copy, so typing here updates
        // the caller's title.
        val inputText = title

        // A title of only whitespace trims to empty and is dropped without calling onAdd; a title
        // of "  milk " is sent as "milk".
        val push: () -> Unit = {
            val t = inputText.value.trim()
            if (t.isNotEmpty()) {
                // The argument order is title, category, priority, deadline, repeat, which matches
                // the (String, String, Int, String, String) shape of onAdd.
                onAdd(t, category.value, priority.value, deadline.value.trim(), repeat.value)
                inputText.value = ""; deadline.value = ""
            }
        }

        // 行1：输入 + 加号
        Row(verticalAlignment = Alignment.CenterVertically) {
            OmniField(
                value = inputText.value, onValueChange = { inputText.value = it },
                modifier = Modifier.weight(1f),
                hint = "添加一条待办…",
            )
            Spacer(Modifier.width(8.dp))
            // The add button is disabled while the text is blank, and push trims and checks again,
            // so a press can never submit an empty title.
            Box(
                modifier = Modifier
                    .size(48.dp)
                    .clip(RoundedCornerShape(13.dp))
                    .background(LocalAccentColor.current)
                    .pressable(enabled = inputText.value.isNotBlank()) { push() },
                contentAlignment = Alignment.Center,
            ) {
                Icon(Icons.Filled.Add, null, Modifier.size(20.dp), tint = Color.White)
            }
        }
        Spacer(Modifier.height(10.dp))

        // 行2：分类 pills
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            for ((key, label) in TODO_CATS) Box(Modifier.pressable { category.value = key }) { Pill(text = label, selected = category.value == key) }
        }
        Spacer(Modifier.height(8.dp))

        // 行3：优先级 + 重复 + 截止
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // Priority 1 is normal and 2 is important; any other value leaves neither Pill
            // selected.
            Box(Modifier.pressable { priority.value = 1 }) { Pill(text = "普通", selected = priority.value == 1, color = WanxAccent) }
            Box(Modifier.pressable { priority.value = 2 }) { Pill(text = "重要", selected = priority.value == 2, color = lightRoseAccent) }
            // The weighted Spacer takes the leftover width, which pushes the repeat and deadline
            // chips to the right end of the row.
            Spacer(Modifier.weight(1f))
            // 重复
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(9.dp))
                    .background(
                        if (repeat.value != "none") WanxAccent.copy(alpha = 0.18f)
                        else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.05f)
                    )
                    .pressable { CycleRepeatAction(repeat)() }
                    .padding(horizontal = 9.dp, vertical = 5.dp),
            ) {
                Text(
                    "⟳ ${Todo.repeatLabel(repeat.value)}",
                    color = if (repeat.value != "none") WanxAccent else MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 11.sp,
                )
            }
            // 截止日期
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(9.dp))
                    .background(
                        if (deadline.value.isNotBlank()) lightBlueAccent.copy(alpha = 0.18f)
                        else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.05f)
                    )
                    .pressable { showDatePicker.value = true }
                    .padding(horizontal = 9.dp, vertical = 5.dp),
            ) {
                // A blank deadline shows the add prompt. A value equal to today() shows the
                // due-today text, and this is a plain string comparison. Any other value drops its
                // first five characters before the suffix is added.
                Text(
                    if (deadline.value.isBlank()) "截止日 +" else if (deadline.value == today()) "今天截止" else deadline.value.drop(5) + " 截止",
                    color = if (deadline.value.isNotBlank()) lightBlueAccent else MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 11.sp,
                )
            }
        }
        // The reminder hint uses the same isNotBlank check as the chip colour, so it appears
        // exactly when the chip shows a deadline.
        if (deadline.value.isNotBlank()) {
            Spacer(Modifier.height(6.dp))
            Text(
                "截止当天 09:00 在通知栏提醒；改期或删除会自动更新。",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 10.sp,
            )
        }
    }
}
