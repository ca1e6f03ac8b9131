/*
 * caseIndex is fixed at construction, so every call writes the same value. For example, caseIndex
 * 4 always writes false.
 */
package app.social.ui

import androidx.compose.runtime.MutableState

// 按 caseIndex 把状态设为 true、null 或 false
class ResetFlagAction(
    private val state: MutableState<Boolean?>,
    private val caseIndex: Int,
) : () -> Unit {
    override fun invoke() {
        when (caseIndex) {
            1, 2, 10 -> state.value = true
            3, 8, 9 -> state.value = null
            else -> state.value = false
        }
    }
}
