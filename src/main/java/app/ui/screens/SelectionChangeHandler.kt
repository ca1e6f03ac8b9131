/*
 * Callback for a selected index and two text fields. Kind 0 routes typed text into the field that
 * matches the index, and any other kind switches the index; both paths clear the third state.
 */
package app.ui.screens

import androidx.compose.runtime.MutableState

internal class SelectionChangeHandler(private val state: MutableState<Int>, private val state1: MutableState<String>, private val state2: MutableState<String>, private val state3: MutableState<String>, private val kind: Int) : (Any?) -> Unit {

    override fun invoke(o: Any?) {
        when (kind) {
            0 -> {
                val tickets = o as String
                // Index 0 writes the first field, and every other index writes the second.
                if (state.value == 0) state1.value = tickets else state2.value = tickets
                state3.value = ""
            }
            else -> {
                val tickets = o as Int
                // Only a real change clears both fields, so reselecting index 1 keeps the typed
                // text.
                if (tickets != state.value) { state1.value = ""; state2.value = "" }
                state.value = tickets
                state3.value = ""
            }
        }
    }
}
