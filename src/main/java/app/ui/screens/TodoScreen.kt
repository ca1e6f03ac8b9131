package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.screens.ToolConfirm
import app.ui.screens.ToolEmptyState
import app.ui.screens.ToolCard
import app.ui.avatar.pressable
import app.ui.theme.LocalAccentColor
import app.ui.theme.lightHeroTint
import app.ui.theme.sectionPadding
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.AppStore
import com.dalvanix.wanxiang.data.Todo
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset

/**
 * 待办事项页：完成度卡、新增卡、筛选 chip、待办列表，以及清空 / 删除 / 编辑 / 截止日期弹窗
 */
@Composable
fun TodoScreen(
    data: AppData,
    onAdd: (String, String, Int, String, String) -> Unit,
    onToggle: (String) -> Unit,
    onDelete: (String) -> Unit,
    onClear: () -> Unit
) {
    // The filter index follows the order of the chip labels built below: 0 shows all, 1 shows
    // pending and 2 shows completed.
    var filter by remember { mutableStateOf(0) }
    var input by remember { mutableStateOf("") }
    // Category, priority and repeat start as "life", 1 and "none" and are passed to onAdd
    // unchanged. Only due is changed on this screen, through the date picker, and it is not reset
    // after an add.
    var cat by remember { mutableStateOf("life") }
    var priority by remember { mutableStateOf(1) }
    var due by remember { mutableStateOf("") }
    var repeat by remember { mutableStateOf("none") }
    var confirmClear by remember { mutableStateOf(false) }
    var deleteId by remember { mutableStateOf<String?>(null) }
    var showDatePicker by remember { mutableStateOf(false) }
    var editTodo by remember { mutableStateOf<Todo?>(null) }

    val ctx = LocalContext.current
    // The store is remembered so recompositions reuse one instance. Only the edit dialog's save
    // uses it.
    val store = remember { AppStore.of(ctx) }
    LaunchedEffect(data.todos) { TodoReminderSync(ctx, data, null).invoke(this, null) }

    val list = data.todos
    val done = list.count { it.done }
    // The empty-list guard avoids dividing by zero. With 2 of 3 done, progress is about 0.667,
    // which the label truncates to "66%".
    val progress = if (list.isEmpty()) 0f else done.toFloat() / list.size

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = sectionPadding)
    ) {
        Spacer(Modifier.height(4.dp))

        // 完成度卡
        ToolCard(contentPadding = PaddingValues(16.dp)) {
            Column {
                Text("完成度 ${(progress * 100).toInt()}%", fontWeight = FontWeight.Bold)
                Spacer(Modifier.height(8.dp))
                LinearProgressIndicator(progress = progress, modifier = Modifier.fillMaxWidth())
                Spacer(Modifier.height(6.dp))
                Text(
                    "$done / ${data.todos.size}",
                    fontSize = 11.sp,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        }

        Spacer(Modifier.height(12.dp))

        // 新增卡
        ToolCard(contentPadding = PaddingValues(12.dp)) {
            Column {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    OutlinedTextField(
                        value = input,
                        onValueChange = { input = it },
                        modifier = Modifier.weight(1f),
                        singleLine = true,
                        placeholder = { Text("添加一条待办") }
                    )
                    TextButton(onClick = {
                        if (input.isNotBlank()) {
                            // Blank or whitespace-only input is ignored. The title is trimmed, and
                            // the field is cleared only after onAdd has been called.
                            onAdd(input.trim(), cat, priority, due, repeat)
                            input = ""
                        }
                    }) { Text("添加") }
                }
                // Shows the chosen due date, or a placeholder when it is empty. Tapping it opens
                // the date picker declared further down.
                Text(
                    if (due.isEmpty()) "截止日期" else due,
                    Modifier
                        .pressable { showDatePicker = true }
                        .padding(6.dp),
                    fontSize = 11.sp
                )
            }
        }

        Spacer(Modifier.height(14.dp))

        // 筛选 chip + 清空已完成
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // The pending count is total minus done, so the three counts always add up
            // consistently.
            val filters = listOf("全部 ${data.todos.size}", "待办 ${data.todos.size - done}", "已完成 $done")
            filters.forEachIndexed { fi, label ->
                FilterChip(label, selected = filter == fi) { filter = fi }
            }
            Spacer(Modifier.weight(1f))
            // The clear link appears only when at least one item is completed.
            if (done > 0) Text(
                "清空已完成", Modifier
                    .pressable { confirmClear = true }
                    .padding(6.dp)
                    , color = lightHeroTint, fontSize = 11.sp
            )
        }

        // 列表：根据筛选过滤
        val visible = when (filter) {
            // Items are sorted with unfinished ones first (false sorts before true), then by
            // ascending priority, then by the due string. ISO dates compare correctly as text, and
            // an empty due sorts ahead of any date.
            1 -> list.filter { !it.done }
            2 -> list.filter { it.done }
            else -> list
        }.sortedWith(compareBy<Todo> { it.done }.thenBy { it.priority }.thenBy { it.due })

        Spacer(Modifier.height(6.dp))
        if (visible.isEmpty()) {
            ToolEmptyState("🗒️", "这里空空的", "在上面的输入框里加一条吧", null)
        } else visible.forEach { t ->
            TodoCard(
                todo = t,
                onToggle = { onToggle(t.id) },
                onDelete = { deleteId = t.id },
                onEdit = { editTodo = t }
            )
            Spacer(Modifier.height(7.dp))
        }

        Spacer(Modifier.height(28.dp))
    }

    // 清空确认
    if (confirmClear) {
        // The message uses the done count from the current composition. The dialog closes only
        // after onClear returns.
        ToolConfirm("清空已完成", "将永久删除 $done 条已完成的待办，无法恢复。确定继续吗？", "清空", danger = true, onConfirm = { onClear().let { confirmClear = false } }, onDismiss = { confirmClear = false })
    }
    // 删除确认
    val pendingDelete = deleteId
    if (pendingDelete != null) {
        val tt = data.todos.firstOrNull { it.id == pendingDelete }?.title ?: "这条待办"
        ToolConfirm("删除待办", "删除「$tt」？此操作无法撤销。", "删除", danger = true, onConfirm = { onDelete(pendingDelete); deleteId = null }, onDismiss = { deleteId = null })
    }
    // 新增待办的截止日期选择
    if (showDatePicker) {
        DueDatePicker(due, onSelect = { due = it }, onDismiss = { showDatePicker = false })
    }
    // 编辑对话框
    if (editTodo != null) {
        val t0 = editTodo!!
        val onSave: (Todo) -> Unit = { todo: Todo -> store.updateTodo(todo) }
        val onClose = remember { { editTodo = null } }
        TodoEditDialog(t0, onSave, onClose)
    }
}

/** 筛选 chip（选中时用强调色） */
@Composable
fun FilterChip(label: String, selected: Boolean, color: Color = LocalAccentColor.current, onClick: () -> Unit) {
    // The selected chip gets an 18% tint of the accent colour, and unselected chips get a faint
    // onSurface wash. The minimum height of 36dp keeps it easy to tap.
    Box(
        Modifier
            .heightIn(min = 36.dp)
            .clip(RoundedCornerShape(9.dp))
            .background(
                if (selected) color.copy(alpha = 0.18f)
                else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.045f)
            )
            .pressable(onClick = onClick)
            .padding(horizontal = 11.dp, vertical = 5.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            label,
            color = if (selected) color else MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 11.sp,
            fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal
        )
    }
}

/** 待办卡 */
@Composable
fun TodoCard(todo: Todo, onToggle: () -> Unit, onDelete: () -> Unit, onEdit: () -> Unit) {
    ToolCard(contentPadding = PaddingValues(13.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The new checked value is ignored and onToggle is called, so the caller decides what
            // the new state is.
            Checkbox(checked = todo.done, onCheckedChange = { onToggle() })
            // Tapping the text area opens the edit dialog. The checkbox and the delete link keep
            // their own handlers.
            Column(
                Modifier
                    .weight(1f)
                    .pressable(onClick = onEdit)
            ) {
                // Completed items are shown in normal weight and pending ones in bold.
                Text(todo.title, fontWeight = if (todo.done) FontWeight.Normal else FontWeight.Bold)
                if (todo.note.isNotEmpty()) {
                    Text(todo.note, fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
                if (todo.due.isNotEmpty()) {
                    Text(todo.due, fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
            Text(
                "删除",
                Modifier
                    .pressable(onClick = onDelete)
                    .padding(6.dp),
                color = lightHeroTint,
                fontSize = 11.sp
            )
        }
    }
}

/** 编辑弹窗：内容 + 备注 + 分类 + 优先级 + 截止 + 重复 */
@Composable
fun TodoEditDialog(todo: Todo, onSave: (Todo) -> Unit, onDismiss: () -> Unit) {
    val titleState = remember { mutableStateOf(todo.title) }
    val noteState = remember { mutableStateOf(todo.note) }
    val catState = remember { mutableStateOf(todo.cat) }
    val priorityState = remember { mutableStateOf(todo.priority) }
    val dueState = remember { mutableStateOf(todo.due) }
    val repeatState = remember { mutableStateOf(todo.repeat) }
    val pickerState = remember { mutableStateOf(false) }
    var title by titleState
    var note by noteState
    var cat by catState
    var priority by priorityState
    var due by dueState
    var repeat by repeatState
    var showPicker by pickerState

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = {
                onSave(todo.copy(title = title.trim(), note = note, cat = cat, priority = priority, due = due, repeat = repeat))
                onDismiss()
            }) { Text("保存") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("取消") } },
        title = { Text("编辑待办") },
        text = {
            TodoEditDialogContent(titleState, noteState, catState, priorityState, repeatState, dueState, pickerState)
        }
    )

    // 截止日期选择器
    if (showPicker) {
        // The local onDismiss shadows the parameter, so it closes only the picker and leaves the
        // edit dialog open. Both lambdas are remembered across recompositions.
        val onSelect = remember { { s: String -> due = s } }
        val onDismiss = remember { { showPicker = false } }
        DueDatePicker(due, onSelect, onDismiss)
    }
}

/** 截止日期选择器 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DueDatePicker(initial: String, onSelect: (String) -> Unit, onDismiss: () -> Unit) {
    // DatePicker 以 UTC 零点的毫秒表示日期
    val initialMs = runCatching {
        // An empty or unparsable string makes parse throw, which gives null, so the picker opens
        // with no date selected.
        LocalDate.parse(initial).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()
    }.getOrNull()
    val state = rememberDatePickerState(initialSelectedDateMillis = initialMs)
    DatePickerDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = {
                state.selectedDateMillis?.let {
                    // UTC is used when converting back, matching the encoding above, so the chosen
                    // day does not shift in the device's time zone. Confirming with nothing
                    // selected only closes the picker and keeps the previous value. The clear
                    // button sends an empty string, which removes the due date.
                    onSelect(Instant.ofEpochMilli(it).atZone(ZoneOffset.UTC).toLocalDate().toString())
                }
                onDismiss()
            }) { Text("确定") }
        },
        dismissButton = {
            TextButton(onClick = {
                onSelect("")
                onDismiss()
            }) { Text("清除") }
        }
    ) { DatePicker(state = state) }
}
