/*
 * Maps an action code to a dismiss step that opens or closes a dialog state and may run a
 * validator callback. The type the state must hold depends on the code.
 */
package app.ui.screens

import androidx.compose.runtime.MutableState

private class DialogDismissAction(val action: Int, val validator: (() -> Unit)?, val dialogOpen: MutableState<Any?>) : () -> Unit {
            override fun invoke() {
            when (action) {
                0 -> if (validator != null) validator() else dialogOpen.value = true
                // Codes 1 to 10 need a non-null validator, or !! throws.
                1, 2, 3 -> { dialogOpen.value = false; validator!!() }
                4, 5, 6, 7, 8, 9, 10 -> { dialogOpen.value = false; validator!!() }
                // Blank text dismisses; otherwise the text is cleared first
                11 -> if ((dialogOpen.value as String).isBlank()) validator!!() else dialogOpen.value = ""
                else -> if (!(dialogOpen.value as Boolean)) validator!!()
            }
        }
    }
