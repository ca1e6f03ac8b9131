/*
 * Wraps one state change as a no-argument function picked by a mode number: flipping a Boolean,
 * stepping a YearMonth back or forward one month, or setting true, false or null.
 */
package app.ui.screens

import androidx.compose.runtime.MutableState
import java.time.YearMonth

/**
 * The casts expect a Boolean for the flipping modes and a YearMonth for modes 3 and 4; any other
 * value throws ClassCastException.
 */
class FlagToggle(private val state: MutableState<Any?>, private val mode: Int) : () -> Unit {
    override fun invoke() {
        val s = state
        // Modes outside 0 to 28, negatives included, reach the else branch and set true.
        when (mode) {
            0 -> s.value = !(s.value as Boolean)
            1 -> s.value = !(s.value as Boolean)
            2 -> s.value = !(s.value as Boolean)
            3 -> s.value = (s.value as YearMonth).minusMonths(1)
            4 -> s.value = (s.value as YearMonth).plusMonths(1)
            5 -> s.value = true
            6 -> s.value = null
            7 -> s.value = false
            8 -> s.value = !(s.value as Boolean)
            9 -> s.value = !(s.value as Boolean)
            10 -> s.value = false
            11 -> s.value = null
            12 -> s.value = true
            13 -> s.value = null
            14 -> s.value = null
            15 -> s.value = true
            16 -> s.value = false
            17 -> s.value = false
            18 -> s.value = false
            19 -> s.value = false
            20 -> s.value = null
            21 -> s.value = null
            22 -> s.value = false
            23 -> s.value = false
            24 -> s.value = false
            25 -> s.value = false
            26 -> s.value = false
            27 -> s.value = false
            28 -> s.value = false
            else -> s.value = true
        }
    }
}
