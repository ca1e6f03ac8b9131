/*
 * Sets one shared Compose state to a value chosen by kind, so one class serves as many distinct
 * callbacks. Because the state is MutableState<Any?>, each kind must match what that state's
 * reader expects. Most kinds write booleans. Kinds 1, 2, 14 and 16 write null, kinds 5, 6, 9 and
 * 10 write the integers 1 or 2, and kind 25 writes a password. Any kind outside 0 to 28 sets true.
 */
package app.ui.screens

import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.core.VaultCrypto

class StateResetAction(private val state: MutableState<Any?>, private val kind: Int) : () -> Unit {
    override fun invoke(): Unit {
        when (kind) {
            0 -> state.value = false
            1 -> state.value = null
            2 -> state.value = null
            3 -> state.value = false
            4 -> state.value = false
            5 -> state.value = 1
            6 -> state.value = 2
            7 -> state.value = true
            8 -> state.value = false
            9 -> state.value = 1
            10 -> state.value = 2
            11 -> state.value = true
            12 -> state.value = true
            13 -> state.value = false
            14 -> state.value = null
            15 -> state.value = false
            16 -> state.value = null
            17 -> {
                state.value = true;
            }
            18 -> {
                state.value = true;
            }
            19 -> state.value = false
            20 -> state.value = false
            21 -> state.value = true
            22 -> state.value = false
            23 -> state.value = true
            24 -> state.value = false
            // Unlike every other branch, this computes a new value on each call instead of writing
            // a constant.
            25 -> state.value = VaultCrypto.generatePassword(18, true)
            26 -> state.value = true
            27 -> state.value = true
            28 -> state.value = false
            else -> state.value = true
        }
    }
}
