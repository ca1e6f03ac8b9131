/*
 * Stores a changed input into inputState in a form chosen by mode, then resets listState to false
 * and refreshState to empty through clearFlagAndText.
 */
package app.social.ui

import androidx.compose.runtime.MutableState

/**
 * The casts of inputState are unchecked, so a state of the wrong element type is not caught when
 * the value is written.
 */
@Suppress("UNCHECKED_CAST")
class InputChangeCallback(private val mode: Int, private val inputState: MutableState<*>, private val listState: MutableState<Boolean>, private val refreshState: MutableState<String>) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        // Mode 0 expects a Dial and the other modes a String. Any other type throws
        // ClassCastException.
        when (mode) {
            // Mode 0 stores the Dial unchanged.
            0 -> {
                (inputState as MutableState<Dial>).value = value as Dial
                clearFlagAndText(listState, refreshState)
            }
            // Mode 1 keeps the string as typed, so leading and trailing spaces are stored.
            1 -> {
                (inputState as MutableState<String>).value = value as String
                clearFlagAndText(listState, refreshState)
            }
            // Modes 2 and above strip surrounding whitespace: "  ab " is stored as "ab".
            2 -> {
                (inputState as MutableState<String>).value = (value as String).trim()
                clearFlagAndText(listState, refreshState)
            }
            else -> {
                (inputState as MutableState<String>).value = (value as String).trim()
                clearFlagAndText(listState, refreshState)
            }
        }
    }
}

/** 输入变化时复位：标志置 false，提示文字清空。 */
fun clearFlagAndText(flag: MutableState<Boolean>, text: MutableState<String>) {
    flag.value = false
    text.value = ""
}
