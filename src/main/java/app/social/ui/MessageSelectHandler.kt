/*
 * A no-argument click action for one message that writes into two caller-owned states, in a form
 * chosen by mode.
 */
package app.social.ui

import androidx.compose.runtime.MutableState

import com.dalvanix.wanxiang.data.social.MsgEntity

import kotlin.jvm.internal.Lambda

class MessageSelectHandler(
    private val message: MsgEntity,
    private val messageState: MutableState<MsgEntity?>,
    private val resultState: MutableState<Any?>,
    private val mode: Int,
) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        // Both branches store the message itself; mode 0 sets the result to a one-element set of
        // its id, and any other mode sets it to the message body.
        when (mode) {
            0 -> {
                messageState.value = message
                resultState.value = setOf(message.id)
            }
            else -> {
                messageState.value = message
                resultState.value = message.body
            }
        }
    }
}
