package app.ui.actions

import androidx.compose.runtime.MutableState
import app.ui.screens.SettingsSetterLambda
import com.dalvanix.wanxiang.data.Todo

/**
 * 待办编辑框的「保存」：把编辑中的标题、备注、分类、优先级、截止日与重复写回这条待办，再关闭
 * 对话框。A blank title saves nothing.
 */
class FormActions(
    private val updateTodo: SettingsSetterLambda,
    private val todo: Todo,
    private val onDone: () -> Unit,
    private val title: MutableState<*>,
    private val note: MutableState<*>,
    private val cat: MutableState<*>,
    private val priority: MutableState<*>,
    private val due: MutableState<*>,
    private val repeat: MutableState<*>,
) : () -> Unit {
    override fun invoke() {
        // The title is trimmed before the blank check, so a title of only spaces returns early and
        // the dialog stays open.
        val t = (title.value as String).trim()
        if (t.isBlank()) return
        // The casts assume String states and a Number priority. Only the title is trimmed.
        updateTodo(todo.copy(title = t, note = note.value as String, cat = cat.value as String, priority = (priority.value as Number).toInt(), due = due.value as String, repeat = repeat.value as String))
        // onDone runs only after updateTodo has returned.
        onDone()
    }
}
