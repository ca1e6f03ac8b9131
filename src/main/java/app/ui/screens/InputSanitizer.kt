/*
 * One callback type whose kind picks which input change to apply. It casts the incoming value,
 * stores it or a cleaned form in one of its two states, and sets the other state to a fixed value.
 * A wrong argument type throws ClassCastException.
 */
package app.ui.screens

import androidx.compose.runtime.MutableState

internal class InputSanitizer(private val kind: Int, private val state: MutableState<Any?>, private val state1: MutableState<Any?>) : (Any?) -> Unit {

    override fun invoke(o: Any?) {
        when (kind) {
            0 -> { val config = o as BotConfig; state.value = false; state1.value = config }
            1 -> { val boolean = o as Boolean; state.value = boolean; state1.value = true }
            2 -> { val f1 = (o as Number).toFloat(); state.value = true; state1.value = f1 }
            3, 4, 5 -> { val tickets = o as String; state.value = tickets; state1.value = "" }
            // Uppercases, then keeps only letters and digits, so "ab-12 c" becomes "AB12C".
            6 -> { val tickets = o as String; state.value = tickets.uppercase().filter { it.isLetterOrDigit() }; state1.value = "" }
            else -> { val tickets = o as String; state.value = tickets; state1.value = "" }
        }
    }
}
