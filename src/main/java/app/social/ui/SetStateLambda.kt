/*
 * Stores one view of a message into a shared state when invoked, with the view chosen by kind.
 */
package app.social.ui

import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.data.social.MsgEntity

class SetStateLambda(
    private val entity: MsgEntity,
    private val state: MutableState<Any?>,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        // Kind 1 stores the pair ("message", id) and kind 2 stores the body. Kind 0 and any other
        // kind store the whole entity.
        when (kind) {
            0 -> state.value = entity
            1 -> state.value = Pair("message", entity.id)
            2 -> state.value = entity.body
            else -> state.value = entity
        }
    }
}
