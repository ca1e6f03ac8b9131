/*
 * Creates a MutableState on request: mode 0 holds the initial string as is, any other mode holds
 * IconMapper(initial) instead.
 */
package app.ui.screens

import androidx.compose.runtime.mutableStateOf

class StateFactory : Function0<Any> {
    val mode: Int
    val initial: String

    constructor(initial: String, mode: Int) {
        this.mode = mode
        this.initial = initial
    }

    override fun invoke(): Any = when (mode) {
        0 -> mutableStateOf(initial)
        else -> mutableStateOf(IconMapper(initial))
    }
}
