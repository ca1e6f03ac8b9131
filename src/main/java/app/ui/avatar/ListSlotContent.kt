package app.ui.avatar

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** 透传壳：调用 Segmented(items, columns, modifier, itemContent) */
class ListSlotContent(
    val items: List<String>,
    val columns: Int,
    val modifier: Modifier,
    val itemContent: (Int) -> Unit,
    val changedFlags: Int,
    val defaultsFlags: Int
) {

    /**
     * Replays Segmented with the captured items, selected index and select callback.
     */
    @Composable
    operator fun invoke() {
        Segmented(items, columns, modifier, itemContent)
    }
}
