/*
 * Writes a value into one MutableState after a conversion picked by a case index fixed at
 * construction. Most cases cast the argument to String and store it unchanged. A few trim it,
 * uppercase it, keep only its digits or pass it through formatCodeGroups. Two cases store a Dial,
 * and any unlisted index stores a Boolean. A null argument, or one of the wrong type, throws
 * instead of storing.
 */
package app.ui.screens

import androidx.compose.runtime.MutableState
import app.social.ui.Dial
import app.social.ui.formatCodeGroups
import java.util.Locale

class StateSetterLambda(private val targetState: MutableState<Any?>, private val caseIndex: Int) :
    Function1<Any?, Unit> {
    override operator fun invoke(p1: Any?) {
        // Case order here has no effect. Each index matches exactly one branch.
        when (caseIndex) {
            28 -> {
                // Trims first, then uppercases with Locale.ROOT so the result does not depend on
                // the device locale. For example, " ab1 " becomes "AB1".
                targetState.value = StringUtils.trim(p1 as String).toString()
                    .uppercase(Locale.ROOT)
            }

            16 -> {
                targetState.value = p1 as String
            }

            18 -> {
                targetState.value = p1 as String
            }

            0 -> {
                targetState.value = p1 as String
            }

            17 -> {
                targetState.value = p1 as Dial
            }

            1 -> {
                targetState.value = p1 as String
            }

            // Drops every non-digit, then keeps at most six characters. For example, "12-34 5678"
            // becomes "12345678", then "123456". An input with no digits stores an empty string.
            19 -> {
                targetState.value = StringUtils.take(
                    6,
                    (p1 as String).filter { it.isDigit() })
            }

            12 -> {
                targetState.value = StringUtils.take(
                    6,
                    (p1 as String).filter { it.isDigit() })
            }

            26 -> {
                targetState.value = p1 as String
            }

            23 -> {
                targetState.value = p1 as String
            }

            24 -> {
                targetState.value = p1 as String
            }

            10 -> {
                targetState.value = p1 as String
            }

            27 -> {
                targetState.value = p1 as String
            }

            // trim returns a CharSequence, so toString is needed to store a String.
            11 -> {
                targetState.value = StringUtils.trim(
                    p1 as String
                ).toString()
            }

            9 -> {
                targetState.value = p1 as String
            }

            2 -> {
                targetState.value = p1 as String
            }

            4 -> {
                targetState.value = p1 as String
            }

            20 -> {
                targetState.value = p1 as String
            }

            7 -> {
                targetState.value = p1 as String
            }

            21 -> {
                targetState.value = formatCodeGroups(p1 as String)
            }

            3 -> {
                targetState.value = p1 as String
            }

            6 -> {
                targetState.value = p1 as String
            }

            22 -> {
                targetState.value = p1 as Dial
            }

            25 -> {
                targetState.value = p1 as String
            }

            5 -> {
                targetState.value = p1 as String
            }

            13 -> {
                targetState.value = p1 as String
            }

            15 -> {
                targetState.value = p1 as String
            }

            14 -> {
                targetState.value = p1 as String
            }

            else -> {
                // Any index not listed above falls here, so its argument must be a Boolean.
                targetState.value = p1 as Boolean
            }
        }
    }

}

/** The string helpers the cases above call, in the argument order they use. */
private object StringUtils {
    fun trim(s: String): CharSequence = s.trim()
    /**
     * The count comes first, which is the reverse of String.take; a count longer than the string
     * returns the whole string.
     */
    fun take(n: Int, s: String): String = s.take(n)
}
