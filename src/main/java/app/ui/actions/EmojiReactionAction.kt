/*
 * Click action that either forwards two boolean states to a callback or toggles an emoji reaction
 * on a message. In modes 0 and 1 nothing happens unless enabled is true, and the states' values
 * are read at click time, not at construction. Otherwise the three-argument callback gets the
 * entity, the emoji and the inverse of enabled, so enabled true is sent as false.
 */
package app.ui.actions

import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.data.social.MsgEntity

class EmojiReactionAction private constructor(
    private val mode: Int,
    private val enabled: Boolean,
    private val callback: Function<*>,
    private val entity: Any,
    private val emoji: Any,
) : () -> Unit {
    /**
     * Always mode 2, where enabled reaches the callback negated.
     */
    constructor(
        callback: (MsgEntity, String, Boolean) -> Unit,
        entity: MsgEntity,
        emoji: String,
        enabled: Boolean,
    ) : this(2, enabled, callback, entity, emoji)

    /**
     * The caller picks the mode; modes 0 and 1 read the two states.
     */
    constructor(
        enabled: Boolean,
        callback: (Boolean, Boolean) -> Unit,
        entity: MutableState<Boolean>,
        emoji: MutableState<Boolean>,
        mode: Int,
    ) : this(mode, enabled, callback, entity, emoji)

    override fun invoke() {
        when (mode) {
            0 -> {
                if (enabled) {
                    LocalAppState
                    val first = entity as MutableState<Boolean>
                    val second = emoji as MutableState<Boolean>
                    (this.callback as (Boolean, Boolean) -> Unit).invoke(first.value, second.value)
                }
            }

            1 -> {
                if (enabled) {
                    LocalAppState
                    val first = entity as MutableState<Boolean>
                    val second = emoji as MutableState<Boolean>
                    (this.callback as (Boolean, Boolean) -> Unit).invoke(first.value, second.value)
                }
            }

            else -> {
                (this.callback as (MsgEntity, String, Boolean) -> Unit)(
                    entity as MsgEntity,
                    emoji as String,
                    this.enabled.not()
                )
            }
        }
    }
}
