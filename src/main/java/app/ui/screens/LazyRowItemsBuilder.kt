/*
 * Adds one LazyRow item per list element, each drawn by RowItemContent with the shared data,
 * store, enabled flag and accent.
 */
package app.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.ui.graphics.Color

import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.AppStore

/** LazyRow 的条目：按列表逐项生成，每项带稳定的 key。 */
private fun LazyListScope.lazyRowItems(
    list: ArrayList<Any>,
    appData: AppData,
    appStore: AppStore,
    enabled: Boolean,
    accent: Color,
) {
    // Compose requires these keys to be unique across the list and rejects duplicates.
    items(list, key = { rowItemKey(it) }) { item ->
        RowItemContent(item, appData, appStore, enabled, accent)
    }
}
