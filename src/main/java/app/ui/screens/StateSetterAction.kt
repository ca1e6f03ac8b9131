/*
 * Callable action whose kind selects one edit of a shared state using the captured string. It
 * either toggles the string in a set, stores it directly, or, for unlisted kinds, toggles
 * voice-note playback of the file it names.
 */
package app.ui.screens

import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.core.VoiceNote
import com.dalvanix.wanxiang.data.social.Api
import app.ui.actions.RouteNavigationAction

internal class StateSetterAction(private val kind: Int, private val state: MutableState<Any?>, private val value: String) : () -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            // Removes the value if present and adds it otherwise, so {"a"} becomes {} for "a" and
            // {"a","b"} for "b".
            0 -> { state.value = if ((state.value as Set<String>).contains(value)) (state.value as Set<String>) - value else (state.value as Set<String>) + value }
            1, 2 -> { val saver = PanelStateSaver; state.value = value }
            7 -> { state.value = value }
            3, 4, 5, 6, 8, 9, 10, 11, 12, 13, 14, 15 -> state.value = value
            else -> {
                // In this branch the state holds a Boolean playing flag, and StateSetter with kind
                // 12 is handed to play as its callback.
                if (state.value as Boolean) { VoiceNote.stopPlay(); state.value = false }
                else { state.value = true; VoiceNote.play(Api.fileUrl(value), StateSetter(state, 12)) }
            }
        }
    }
}
