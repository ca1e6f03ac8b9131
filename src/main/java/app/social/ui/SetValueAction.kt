/*
 * Callback that stores value in target and then sets flag to true; both branches of kind do the
 * same two writes, so kind does not change the result.
 */
package app.social.ui

import androidx.compose.runtime.MutableState

class SetValueAction(
    private val kind: Int,
    private val target: MutableState<String>,
    private val flag: MutableState<Boolean>,
    private val value: String
) : Function0<Unit> {
    override fun invoke() {
        when(kind) {
            0 -> {
                target.value = value
                flag.value = true
            }
            else -> {
                target.value = value
                flag.value = true
            }
        }
    }
}
