/*
 * Fills a LazyList with one wallpaper item per OnlineWall in the current list, using ItemKeyMapper
 * for keys and content types and WallpaperItem for each item's content.
 */
package app.ui.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import com.dalvanix.wanxiang.data.AppStore
import kotlinx.coroutines.CoroutineScope

class LazyRowContent(
    val itemList: MutableState<List<OnlineWall>>,
    val seed: Color,
    val selectedState: MutableState<Boolean>,
    val scope: CoroutineScope,
    val editState: MutableState<String>,
    val flagState: MutableState<String>,
    val store: AppStore,
    val context: Context
) : Function1<LazyListScope, Unit> {
    override fun invoke(lazyRow: LazyListScope) {
        // Reading the state once keeps count, keys and item content on the same list; an empty
        // list adds no items.
        val list = itemList.value
        lazyRow.items(
            count = list.size,
            key = { ItemKeyMapper(list, 27)(it)!! },
            contentType = ItemKeyMapper(list, 28),
            itemContent = { i -> WallpaperItem(list, seed, selectedState, scope, editState, flagState, store, context)(this, i) }
        )
    }
}
