/*
 * A click action that stores its DayEvent into the shared selectedEvent state; kind 0 and every
 * other kind make the same assignment.
 */
package app.ui.screens

import androidx.compose.runtime.MutableState

import com.dalvanix.wanxiang.data.DayEvent

class SelectDayEventAction(val event: DayEvent, val selectedEvent: MutableState<DayEvent?>, val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> selectedEvent.value = event
            else -> selectedEvent.value = event
        }
    }
}
