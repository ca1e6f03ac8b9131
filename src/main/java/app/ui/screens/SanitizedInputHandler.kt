/*
 * Filters typed text and writes it into one of two fields: letters and digits when modeState is
 * true, digits only otherwise, keeping at most radix characters. selectorState 0 picks firstField
 * and any other value picks secondField. queryState is cleared on every call.
 */
package app.ui.screens

import androidx.compose.runtime.MutableState

class SanitizedInputHandler(
    private val radix: Int,
    private val modeState: MutableState<Boolean>,
    private val selectorState: MutableState<Int>,
    private val firstField: MutableState<String>,
    private val secondField: MutableState<String>,
    private val queryState: MutableState<String>,
) : (String) -> Unit {

    override fun invoke(input: String) {
        val filtered = if (modeState.value) {
            input.filter { it.isLetterOrDigit() }.take(radix)
        } else {
            input.filter { it.isDigit() }.take(radix)
        }

        if (selectorState.value == 0) firstField.value = filtered
        else secondField.value = filtered

        queryState.value = ""
    }
}
