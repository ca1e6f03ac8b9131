/*
 * Writes an incoming callback value into one Compose MutableState, with the kind number choosing
 * the expected type. Kinds 0 and 17 take a Boolean, kind 1 a BotConfig, and kinds 12, 21, 22 and
 * 26 any Number stored as an Int. Every other kind, including unknown ones, takes a String. The
 * value casts throw ClassCastException on a wrong type, while the casts of the state are unchecked
 * generics and won't catch a state of the wrong type there.
 */
package app.ui.actions

import androidx.compose.runtime.MutableState
import app.ui.screens.BotConfig
import app.ui.screens.gradientColors
import app.ui.screens.palette

/**
 * Each instance binds one state to one kind, and the setter only writes to the state, never
 * reading it.
 */
internal class StateSetterAction(
    private val state: MutableState<*>,
    private val kind: Int
) : Function1<Any, Unit> {
    override fun invoke(value: Any) {
        when (kind) {
            // A value of the wrong type fails at the cast before the write, so the state keeps its
            // old value.
            0 -> (state as MutableState<Boolean>).value = value as Boolean
            1 -> (state as MutableState<BotConfig>).value = value as BotConfig
            2 -> (state as MutableState<String>).value = value as String
            3 -> (state as MutableState<String>).value = value as String
            4 -> (state as MutableState<String>).value = value as String
            5 -> (state as MutableState<String>).value = value as String
            6 -> (state as MutableState<String>).value = value as String
            7 -> (state as MutableState<String>).value = value as String
            8 -> {
                gradientColors
                (state as MutableState<String>).value = value as String
            }
            9 -> {
                gradientColors
                (state as MutableState<String>).value = value as String
            }
            10 -> {
                palette
                (state as MutableState<String>).value = value as String
            }
            11 -> {
                palette
                (state as MutableState<String>).value = value as String
            }
            // toInt truncates toward zero, so 2.9 becomes 2 and -2.9 becomes -2, and a Long
            // outside the Int range wraps.
            12 -> (state as MutableState<Int>).value = (value as Number).toInt()
            13 -> (state as MutableState<String>).value = value as String
            14 -> (state as MutableState<String>).value = value as String
            15 -> (state as MutableState<String>).value = value as String
            16 -> (state as MutableState<String>).value = value as String
            17 -> (state as MutableState<Boolean>).value = value as Boolean
            18 -> (state as MutableState<String>).value = value as String
            19 -> (state as MutableState<String>).value = value as String
            20 -> (state as MutableState<String>).value = value as String
            21 -> (state as MutableState<Int>).value = (value as Number).toInt()
            22 -> (state as MutableState<Int>).value = (value as Number).toInt()
            23 -> (state as MutableState<String>).value = value as String
            24 -> (state as MutableState<String>).value = value as String
            25 -> (state as MutableState<String>).value = value as String
            26 -> (state as MutableState<Int>).value = (value as Number).toInt()
            27 -> (state as MutableState<String>).value = value as String
            28 -> (state as MutableState<String>).value = value as String
            else -> (state as MutableState<String>).value = value as String
        }
    }
}
