package app.social.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.data.social.ConvEntity
import kotlin.jvm.internal.Lambda

class ConversationListBuilder(val items: List<ConvEntity>, val selectedState: MutableState<ConvEntity?>, val label: String) : Lambda<Unit>(1), kotlin.jvm.functions.Function1<LazyListScope, kotlin.Unit> {
    override fun invoke(p1: LazyListScope) {
        // The item content class is compiled as a composable item lambda, so it is handed over as one.
        @Suppress("UNCHECKED_CAST")
        val itemContent = ListItemContent3(items, selectedState, label, 0) as @Composable LazyItemScope.(Int) -> Unit
        // Keys are conversation ids and must be unique within items, or the lazy list throws.
        // contentType reads the row and returns null, so all rows share one type.
        p1.items(items.size, key = { items[it].id }, contentType = { items[it]; null }, itemContent = itemContent)
    }
}
