package app.ui.screens

import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.data.Todo

/** “重复” 点击循环切换 [Todo.REPEATS]。 */
class CycleRepeatAction(
    private val repeatState: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // A value not in the list gives -1, so (-1 + 1) % size selects index 0.
        val i = Todo.REPEATS.indexOf(repeatState.value)
        repeatState.value = Todo.REPEATS[(i + 1) % Todo.REPEATS.size]
    }
}
