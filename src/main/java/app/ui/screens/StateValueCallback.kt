/*
 * Forwards a MutableState's current value to a callback when invoked, shaped by kind.
 */
package app.ui.screens

import androidx.compose.runtime.MutableState

/** 按 kind 把 state 的当前值交给回调：非空白字符串、字符串，或由集合转成的列表。 */
internal class StateValueCallback(
    private val onValueChange: (Any?) -> Unit,
    private val state: MutableState<Any?>,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            // Kind 0 skips the callback for blank text such as "  ". Any kind other than 0 or 1
            // casts the value to a Set and passes it on as a list.
            0 -> if ((state.value as String).isNotBlank()) onValueChange(state.value as String)
            1 -> onValueChange(state.value as String)
            else -> { val s = state.value as Set<*>; onValueChange(s.toList()) }
        }
    }
}
