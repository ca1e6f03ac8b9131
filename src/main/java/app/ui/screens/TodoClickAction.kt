package app.ui.screens

import com.dalvanix.wanxiang.data.Todo

class TodoClickAction(private val hideDoneTasks: (String) -> Unit, private val showTodoDetail: Todo, private val editState: Int) : () -> Unit {
    @Override
    override fun invoke(): Unit {
        when (editState) {
            0 -> hideDoneTasks.invoke(showTodoDetail.id)
            else -> hideDoneTasks.invoke(showTodoDetail.id)
        }
    }
}
