/*
 * Provides a zero-argument action that writes a fixed value into a MutableState chosen by a
 * numeric kind, plus a helper that reads a state as a Boolean.
 */
package app.ui.screens

import androidx.compose.runtime.MutableState

/** Reads a state that holds a Boolean flag. */
internal fun MutableState<*>.readFlag() = value as Boolean

/** 按 kind 把 state 清空、置为固定值或取反。 */
internal class StateSetter(private val state: MutableState<Any?>, private val kind: Int) : () -> Unit {
    override fun invoke() {
        // Kinds 11 and 28 store true, 12 and 24 to 26 store false, and 13 to 17 invert the current
        // value. The kinds written with "" store an empty string, and all the rest store null,
        // including any unlisted kind.
        when (kind) {
            0 -> state.value = null
            1 -> state.value = ""
            2 -> state.value = ""
            3 -> state.value = null
            4 -> state.value = null
            5 -> state.value = null
            6 -> state.value = null
            7 -> state.value = ""
            8 -> state.value = ""
            9 -> state.value = ""
            10 -> state.value = ""
            11 -> state.value = true
            12 -> state.value = false
            // The toggles cast the current value to Boolean, so they throw if the state holds null
            // or a non-Boolean.
            13 -> state.value = !state.readFlag()
            14 -> state.value = !state.readFlag()
            15 -> state.value = !(state.value as Boolean)
            16 -> state.value = !state.readFlag()
            17 -> state.value = !state.readFlag()
            18 -> state.value = null
            19 -> state.value = null
            20 -> state.value = null
            21 -> state.value = null
            22 -> state.value = null
            23 -> state.value = null
            24 -> state.value = false
            25 -> state.value = false
            26 -> state.value = false
            27 -> state.value = null
            28 -> state.value = true
            else -> state.value = null
        }
    }
}
