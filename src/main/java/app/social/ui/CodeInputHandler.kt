/*
 * Turns a raw edit in one code box into a new list of digit slots and passes it to onOtpEntered.
 * That function reports the joined code and either fires completion at six digits or focuses the
 * next slot. Callbacks are read through State at call time, so the latest lambdas run.
 */
package app.social.ui

import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester

class CodeInputHandler(
    private val fmt: Boolean,
    private val i: Int,
    private val digits: List<Char?>,
    private val focusRequesters: List<FocusRequester>,
    private val onCodeChanged: State<(String) -> Unit>,
    private val onComplete: State<(String) -> Unit>,
) : (String) -> Unit {
    override fun invoke(raw: String) {
        // When fmt is false, every edit is dropped and nothing is reported.
        if (!fmt) return
        val d = raw.filter { it.isDigit() }.take(6)
        if (d.isEmpty()) {
            val filtered = digits.toMutableList()
            // Erasing in a box that is already empty clears the previous box instead; for example,
            // backspace in empty box 3 clears box 2.
            if (filtered.getOrNull(i) == null && i > 0) {
                filtered[i - 1] = null
                onOtpEntered(focusRequesters, onCodeChanged, onComplete, filtered)
            } else {
                filtered[i] = null
                onOtpEntered(focusRequesters, onCodeChanged, onComplete, filtered)
            }
            return
        }
        val filtered = digits.toMutableList()
        if (d.length == 1) {
            filtered[i] = d[0]
            onOtpEntered(focusRequesters, onCodeChanged, onComplete, filtered)
            return
        }
        // If a box held 4 and now reads 47, only the newly typed 7 is kept.
        if (d.length == 2 && digits.getOrNull(i) == d[0]) {
            filtered[i] = d[1]
            onOtpEntered(focusRequesters, onCodeChanged, onComplete, filtered)
            return
        }
        // Several digits at once (e.g. pasted): fill from the first box
        var j = 0
        d.forEach { ch ->
            if (j < 6) filtered[j++] = ch
        }
        onOtpEntered(focusRequesters, onCodeChanged, onComplete, filtered)
    }
}

/**
 * Reports the boxes as one code, moves focus to the first empty box, and calls [onComplete] once
 * all six are filled.
 */
fun onOtpEntered(
    focusRequesters: List<FocusRequester>,
    onCodeChanged: State<(String) -> Unit>,
    onComplete: State<(String) -> Unit>,
    digits: List<Char?>,
) {
    // Null slots are skipped, so the code length sets which box gets focus next.
    val code = digits.filterNotNull().joinToString("")
    onCodeChanged.value(code)
    if (code.length == 6) onComplete.value(code)
    else runCatching { focusRequesters[code.length].requestFocus() }
}
