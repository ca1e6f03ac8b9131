package app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.ui.avatar.SkeletonRow

// Lazy list item that shows a placeholder skeleton row.
class MusicItemsLambda {
    /**
     * index is ignored, so every item renders the same skeleton row.
     */
    @Composable
    fun LazyItemScope.invoke(index: Int) {
        SkeletonRow()
    }
}
