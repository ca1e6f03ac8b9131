/*
 * A submit callback whose mode decides how the text and date states are converted before they are
 * passed to onSubmit.
 */
package app.ui.screens

import androidx.compose.runtime.MutableState
import java.time.LocalDate

internal class SubmitAction(
    val mode: Int,
    val onSubmit: (Any?, Any?) -> Unit,
    val text: MutableState<String>,
    val date: MutableState<Any?>,
) : () -> Unit {
    override fun invoke() {
        when (mode) {
            // Only mode 0 ignores blank text and clears the field after submitting.
            0 -> if (text.value.isNotBlank()) {
                onSubmit((date.value as LocalDate).toString(), text.value.trim()); text.value = ""
            }
            1 -> onSubmit(text.value, (date.value as Number).toInt())
            else -> onSubmit(text.value, date.value as String)
        }
    }
}
