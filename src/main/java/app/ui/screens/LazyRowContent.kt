package app.ui.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance
import com.dalvanix.wanxiang.data.AppStore
import kotlinx.coroutines.CoroutineScope

class LazyRowContent(
    val itemList: MutableState<List<*>>,
    val seed: Long,
    val selectedState: MutableState<Long?>,
    val scope: CoroutineScope,
    val editState: MutableState<Boolean>,
    val flagState: MutableState<String?>,
    val store: AppStore,
    val context: Context
) : Function1<LazyListScope, Unit> {
    override fun invoke(lazyRow: LazyListScope) {
        // The list is read once, so count, keys, content types and item bodies all index the same
        // snapshot.
        val list = itemList.value
        lazyRow.items(
            count = list.size,
            key = ItemKeyMapper(list, 27),
            contentType = ItemKeyMapper(list, 28),
            itemContent = composableLambdaInstance(-632812321, true, WallpaperItem(list, seed, selectedState, scope, editState, flagState, store, context))
        )
    }
}
