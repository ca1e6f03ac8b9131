/*
 * Every variant writes the captured value into the shared state, so a click always selects this
 * chip's value whatever the variant is.
 */
package app.ui.screens

import androidx.compose.runtime.MutableState

internal class ChipClickHandler(private val value: Int, private val state: MutableState<Int>, private val variant: Int) : () -> Unit {
    override fun invoke() {
        when (variant) {
            0 -> this@ChipClickHandler.state.value = this@ChipClickHandler.value
            1 -> this@ChipClickHandler.state.value = this@ChipClickHandler.value
            else -> this@ChipClickHandler.state.value = this@ChipClickHandler.value
        }
    }
}
