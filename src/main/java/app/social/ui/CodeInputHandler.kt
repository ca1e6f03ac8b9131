package app.social.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

class CodeInputHandler(
    private val fmt: Boolean,
    private val i: Int,
    private val digits: List<Char?>,
    private val focusRequesters: State<*>,
    private val digitsState: List<*>,
    private val focusRequestersState: State<*>,
    private val onCodeChanged: MutableState<*>,
) : (String) -> Unit {
    override fun invoke(raw: String) {
        // Input is ignored entirely when fmt is false.
        if (!fmt) return
        // Non-digits are dropped and at most six are kept, so "12a3" becomes "123".
        val d = raw.filter { it.isDigit() }.take(6)
        if (d.isEmpty()) {
            val filtered = digits.toMutableList()
            // Deleting from an empty box clears the previous one. At box 0, or in a filled box,
            // this box is cleared.
            if (filtered.getOrNull(i) == null && i > 0) {
                filtered[i - 1] = null
                onOtpEntered(focusRequesters, digitsState, focusRequestersState, onCodeChanged, filtered)
            } else {
                filtered[i] = null
                onOtpEntered(focusRequesters, digitsState, focusRequestersState, onCodeChanged, filtered)
            }
            return
        }
        val filtered = digits.toMutableList()
        if (d.length == 1) {
            filtered[i] = d[0]
            onOtpEntered(focusRequesters, digitsState, focusRequestersState, onCodeChanged, filtered)
            return
        }
        // If the box holds 4 and the field reports "47", the new 7 replaces it.
        if (d.length == 2 && digits.getOrNull(i) == d[0]) {
            filtered[i] = d[1]
            onOtpEntered(focusRequesters, digitsState, focusRequestersState, onCodeChanged, filtered)
            return
        }
        // Several digits at once (e.g. pasted): fill from the first box
        var j = 0
        d.forEach { ch ->
            if (j < 6) filtered[j++] = ch
        }
        onOtpEntered(focusRequesters, digitsState, focusRequestersState, onCodeChanged, filtered)
    }
}
