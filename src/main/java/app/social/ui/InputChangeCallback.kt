package app.social.ui

import androidx.compose.runtime.MutableState

class InputChangeCallback(private val mode: Int, private val inputState: MutableState<Any?>, private val listState: MutableState<Boolean>, private val refreshState: MutableState<String>) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        // Mode 0 expects a PhoneFieldItem and the other modes a String. Any other type throws
        // ClassCastException.
        when (mode) {
            0 -> {
                inputState.value = value as PhoneFieldItem
                clearFlagAndText(listState, refreshState)
            }
            1 -> {
                inputState.value = value as String
                clearFlagAndText(listState, refreshState)
            }
            2 -> {
                // Modes 2 and above store trimmed text, so surrounding spaces never reach the
                // state.
                inputState.value = (value as String).trim()
                clearFlagAndText(listState, refreshState)
            }
            else -> {
                inputState.value = (value as String).trim()
                clearFlagAndText(listState, refreshState)
            }
        }
    }
}
