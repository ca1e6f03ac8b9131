/*
 * A no-argument callback that replaces the string-list state with moveItem's result for the source
 * Head's group.
 */
package app.ui.screens

import androidx.compose.runtime.MutableState
import app.ui.screens.Head

internal class AdjustValueAction(
    val mode: Int,
    val source: Any?,
    val state: MutableState<List<String>>,
) : () -> Unit {
    override fun invoke() {
        when (mode) {
            // Mode 0 passes -1; every other mode passes 1.
            0 -> state.value = moveItem(-1, state.value, (source as Head).group)
            else -> state.value = moveItem(1, state.value, (source as Head).group)
        }
    }
}
