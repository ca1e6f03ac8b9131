package app.compose

import androidx.activity.OnBackPressedCallback
import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda

/** 写入布尔值的回调 */
class FlagSetter: Lambda<Unit>, Function0<Unit> {
    /**
     * kind records which constructor ran: 0 for a back-callback target, 1 for a state target.
     */
    val kind: Int
    val value: Boolean
    val target: Any
    /** 次级构造函数:写入状态 */
    constructor(state: MutableState<Boolean>, value: Boolean) : super(0) {
        this.kind = 1
        this.value = value
        target = state
    }

    constructor(own: OnBackPressedCallback, value: Boolean) : super(0) {
        kind = 0
        target = own
        this.value = value
    }
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            0 -> {
                (target as OnBackPressedCallback).run{
                    // Setting isEnabled also runs the enabled-changed callback, which sees the new value.
                    this.isEnabled = this@FlagSetter.value
                }
            }
            else -> {
                (target as MutableState<Boolean>).value = value
            }
        }
    }
}
