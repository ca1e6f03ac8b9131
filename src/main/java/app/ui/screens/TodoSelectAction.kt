package app.ui.screens

import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.data.Todo

class TodoSelectAction(
    private val todo: Todo,
    private val selection: MutableState<Any?>,
    private val mode: Int,
) : () -> Unit {
    override fun invoke() {
        when (mode) {
            0 -> selection.value = todo.id   // 选中待办的 id
            else -> selection.value = todo   // 选中待办本身
        }
    }
}
