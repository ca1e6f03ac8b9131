/*
 * Stores the arguments for one MiniBars call and replays them when invoked.
 */
package app.ui.avatar

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/** 透传壳：调用 MiniBars(items, modifier, durationMillis, enabled) */
@Suppress("UNCHECKED_CAST")
class ItemListContent(
    items: ArrayList<Any>,
    val modifier: Modifier,
    val durationMillis: Color,
    val enabled: Boolean,
    val changedFlags: Int
) {

    val items: List<Any> = items

    @Composable
    operator fun invoke() {
        // The unchecked cast checks only that items is an ArrayList, not that its elements are
        // Float.
        MiniBars(items as ArrayList<Float>, modifier, durationMillis, enabled)
    }
}
