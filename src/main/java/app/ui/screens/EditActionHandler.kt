/*
 * Applies an edited value chosen by mode: 0 replaces the DayEvent with a matching id, 1 replaces
 * the matching Countdown, 2 sets an avatar preset, and any other mode sets an emoji avatar.
 */
package app.ui.screens

import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.data.AppStore
import com.dalvanix.wanxiang.data.Countdown
import com.dalvanix.wanxiang.data.DayEvent

internal class EditActionHandler(private val mode: Int, private val store: AppStore, private val editState: MutableState<Any?>) {
    operator fun invoke(it: Any?) = when (mode) {
        // Modes 0 and 1 reset the edit state to null, while the avatar modes set it to false.
        0 -> { val e = it as DayEvent; store.update { d -> d.copy(events = d.events.map { x -> if (x.id == e.id) e else x }) }; editState.value = null }
        1 -> { val c = it as Countdown; store.update { d -> d.copy(countdowns = d.countdowns.map { x -> if (x.id == c.id) c else x }) }; editState.value = null }
        2 -> { store.setAvatarPreset((it as Number).toInt()); editState.value = false }
        else -> { store.setAvatarEmoji(it as String); editState.value = false }
    }
}
