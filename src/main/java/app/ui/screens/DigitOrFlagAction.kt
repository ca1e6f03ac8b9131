/*
 * Can be passed wherever a () -> Unit is expected. With mode 0, when getSessionCount returns 0 it
 * stores value and sets expandedState to true; otherwise it sets expandedState to the negation of
 * isPomodoroRunning. Any other mode sets selectedState to false and expandedState to value, then
 * calls stopPlayback.
 */
package app.ui.screens

import androidx.compose.runtime.MutableState

/** 复用结构体 DigitOrFlagAction，参数以 mode 区分。 */
class DigitOrFlagAction(
    val value: Int,
    val selectedState: MutableState<Any>,
    val expandedState: MutableState<Any>,
    val mode: Int,
) : () -> Unit {

    override fun invoke() {
        when (mode) {
            // 尚未选中时选中并展开，否则切换展开状态
            0 -> if (getSessionCount(selectedState) == 0) {
                selectedState.value = value
                expandedState.value = true
            } else {
                expandedState.value = !isPomodoroRunning(expandedState)
            }
            else -> {
                selectedState.value = false
                expandedState.value = value
                stopPlayback()
            }
        }
    }
}
