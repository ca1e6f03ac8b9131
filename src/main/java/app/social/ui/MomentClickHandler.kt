/*
 * A no-argument click action that writes one moment into a shared selection state, in a form
 * chosen by mode.
 */
package app.social.ui

import androidx.compose.runtime.MutableState

import com.dalvanix.wanxiang.data.social.MomentEntity


class MomentClickHandler(
    private val moment: MomentEntity,
    private val selectionState: MutableState<Any?>,
    private val mode: Int,
) : () -> Unit {
    override fun invoke() {
        // Mode 0 stores the bare id and mode 1 the whole entity. Any other value stores a pair of
        // the string "moment" and the id.
        when (mode) {
            0 -> selectionState.value = moment.id
            1 -> selectionState.value = moment
            else -> {
                selectionState.value = Pair("moment", moment.id)
            }
        }
    }
}
