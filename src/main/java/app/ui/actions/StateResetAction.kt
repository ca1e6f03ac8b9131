/*
 * Gives each caseIndex a fixed write to one shared Compose state, so a single class can serve many
 * click handlers. Most indices set the state to false, true or null, one toggles a Boolean, two
 * move a YearMonth by one month and one calls the function held in the state. The file-private
 * helpers at the bottom make every write by assigning value.
 */
package app.ui.actions

import androidx.compose.runtime.MutableState
import java.time.YearMonth

class StateResetAction(private val state: MutableState<Any?>, private val caseIndex: Int) : Function0<Unit> {
    override fun invoke() {
        val h = state
        when (caseIndex) {
            0 -> h.setValue(false)
            1 -> h.setValue(false)
            2 -> setBooleanState(h, true)
            3 -> h.setValue(null)
            4 -> h.setValue(null)
            5 -> setFlagState(h, true)
            6 -> setVisibleState(h, true)
            7 -> h.setValue(true)
            // The stored function is called only when one is present; a null state does nothing.
            8 -> (h.getValue() as Function0<Unit>?)?.invoke()
            9 -> h.setValue(false)
            10 -> setVisibleState(h, false)
            11 -> setVisibleState(h, false)
            12 -> setFlagState(h, false)
            // Needs a Boolean in the state; null or another type makes the cast throw.
            13 -> h.setValue(!(h.getValue() as Boolean))
            14 -> h.setValue(true)
            15 -> h.setValue(false)
            16 -> h.setValue(null)
            17 -> h.setValue(true)
            18 -> h.setValue(null)
            19 -> h.setValue(null)
            20 -> h.setValue(null)
            21 -> h.setValue(false)
            // Example: January becomes December of the year before.
            22 -> h.setValue((h.getValue() as YearMonth).minusMonths(1))
            23 -> h.setValue((h.getValue() as YearMonth).plusMonths(1))
            24 -> h.setValue(true)
            25 -> h.setValue(false)
            26 -> h.setValue(null)
            27 -> h.setValue(null)
            28 -> h.setValue(null)
            29 -> h.setValue(null)
            else -> h.setValue(null)
        }
    }
}

// The state writes the calls above stand for (JVM-style setter/getter and flag setters).
private fun MutableState<Any?>.setValue(v: Any?) { value = v }
private fun MutableState<Any?>.getValue(): Any? = value
private fun setBooleanState(s: MutableState<Any?>, v: Boolean) { s.value = v }
private fun setFlagState(s: MutableState<Any?>, v: Boolean) { s.value = v }
private fun setVisibleState(s: MutableState<Any?>, v: Boolean) { s.value = v }
