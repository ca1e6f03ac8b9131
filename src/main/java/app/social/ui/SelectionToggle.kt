/*
 * Applies one click to selectionState in a way fixed by kind.
 */
package app.social.ui

import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.data.social.MsgEntity
import com.dalvanix.wanxiang.data.social.Session

class SelectionToggle(val selected: Boolean, val msg: Any, val selectionState: MutableState<Any?>, val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            // Kind 0 needs a Set in the state: a selected message's id is removed, otherwise
            // added, so {1,2} with 2 selected becomes {1}.
            0 -> {
                val id = (msg as MsgEntity).id
                @Suppress("UNCHECKED_CAST")
                val current = selectionState.value as Set<Any?>
                selectionState.value = if (selected) current - id else current + id
            }
            // Kind 1: a selected row sets the state to true; otherwise msg must be a no-argument
            // lambda, and it is run.
            1 -> {
                if (selected) {
                    selectionState.value = true
                } else {
                    @Suppress("UNCHECKED_CAST")
                    (msg as () -> Unit).invoke()
                }
            }
            else -> {
                if (!selected) {
                    val currentUserId = Session.userId
                    val id = msg as String
                    // Ids equal to Session.userId are skipped; any other id is stored as a
                    // ("user", id) pair.
                    if (id != currentUserId) {
                        selectionState.value = Pair("user", id)
                    }
                }
            }
        }
    }
}
