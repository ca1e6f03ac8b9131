package app.ui.screens

import androidx.compose.runtime.MutableState

/** Text-field change handler: writes the typed text into [state]. */
class InputChangeHandler(private val state: MutableState<String>, private val kind: Int) : (String) -> Unit {
    override fun invoke(text: String) {
        state.value = text
    }
}
