/*
 * Fills a lazy list with one FilterChipItem per wallpaper category, and all items share
 * selectedTag.
 */
package app.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import app.ui.theme.wallpaperCategories

class TagRowContent(
    private val selectedTag: MutableState<String?>,
    private val itemCount: Long,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyListScope: LazyListScope) {
        val list = wallpaperCategories
        // A null key identifies items by position, and ConvKeyFn supplies the content type.
        // itemCount is passed in as packed Color bits.
        lazyListScope.items(list.size, null, ConvKeyFn(list, 0), { with(FilterChipItem(list, Color(itemCount.toULong()), selectedTag as MutableState<String>)) { invoke(it) } })
    }
}
