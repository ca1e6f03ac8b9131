/*
 * Zero-argument action holding one Int: kinds 0 and 1 pass it to a stored (Int) -> Unit callback,
 * and any other kind writes it into a stored MutableIntState.
 */
package app.ui.actions

import androidx.compose.runtime.MutableIntState

@Suppress("UNCHECKED_CAST")
class IntCallbackLambda private constructor(val kind: Int, val callback: Any?, val value: Int) : () -> Unit {

    constructor(value: Int, kind: Int, c: (Int) -> Unit) : this(kind, c, value)

    constructor(state: MutableIntState, i: Int) : this(2, state, i)

    override fun invoke() {
        when (kind) {
            0 -> (callback as (Int) -> Unit)(value)
            1 -> (callback as (Int) -> Unit)(value)
            else -> (callback as MutableIntState).intValue = value
        }
    }
}
