package app.ui.screens

import androidx.compose.runtime.MutableState

internal class AdjustValueAction(
    val mode: Int,
    val source: Any?,
    val state: MutableState<List<String>>,
) : () -> Unit {
    override fun invoke() {
        when (mode) {
            // Mode 0 shifts the item's group by -1, and any other mode by +1.
            0 -> moveItem(-1, state, (source as ShelfItem).group)
            else -> moveItem(1, state, (source as ShelfItem).group)
        }
    }
}
