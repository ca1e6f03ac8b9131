package app.social.ui

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.ui.screens.ConvKeyFn
import app.ui.screens.FriendListItems

class ConvListContent(
    private val conversations: State<List<*>>,
    private val context: Context,
    private val keyword: String,
    private val pendingState: MutableState<*>,
    private val dialogState: MutableState<*>,
    private val loadingState: MutableState<*>,
) : Function1<LazyListScope, Unit> {
    override fun invoke(p1: LazyListScope) {
        // The list is read once, so key, content type and item content all index the same
        // snapshot. count always matches that snapshot, even if conversations changes later.
        val list = conversations.value
        // ConvKeyFn variant 26 yields the item key, variant 27 the content type.
        p1.items(
            count = list.size,
            key = ConvKeyFn(list, 26),
            contentType = ConvKeyFn(list, 27),
            itemContent = FriendListItems(list, context, keyword, pendingState, dialogState, loadingState)
        )
    }
}
