package common

import androidx.compose.runtime.MutableState

/**
 * Flips [flag] and empties the three text states (the PIN dialog's 允许字母 switch: the typed PIN, its
 * confirmation and the error start over). kind does not affect behaviour.
 */
class StateAction(
    private val flag: MutableState<Boolean>,
    private val first: MutableState<String>,
    private val second: MutableState<String>,
    private val third: MutableState<String>,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            else -> { flag.value = !flag.value; first.value = ""; second.value = ""; third.value = "" }
        }
    }
}
