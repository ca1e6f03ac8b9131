package app.ui.screens

import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.data.AppStore
import com.dalvanix.wanxiang.data.DayEvent

internal class EventCompletionAction(private val checked: Boolean, private val store: AppStore, private val event: DayEvent, private val onDelete: (String) -> Unit, private val flagState: MutableState<Any?>) {
    operator fun invoke() {
        if (checked) store.deleteTodo(event.id.removePrefix("todo:")) else onDelete(event.id)
        flagState.value = null
    }
}
