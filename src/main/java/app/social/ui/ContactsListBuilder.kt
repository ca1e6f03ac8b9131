package app.social.ui

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.platform.ClipboardManager
import com.dalvanix.wanxiang.data.social.FriendEntity
import app.compose.ClickAction
import kotlinx.coroutines.CoroutineScope
import app.ui.screens.ConvKeyFn

// Builds the contacts LazyColumn items: one MessageListItem per friend, with key and content type from ConvKeyFn.
internal class ContactsListBuilder(
    private val itemsState: State<List<FriendEntity>>,
    private val query: String,
    private val labels: Map<String, List<String>>,
    private val keyword: String,
    private val expandedState: MutableState<String?>,
    private val scope: CoroutineScope,
    private val title: String,
    private val selectedState: MutableState<FriendEntity?>,
    private val actions: ClickAction,
    private val clipboard: ClipboardManager,
    private val dialogState: MutableState<Boolean>,
    private val menuState: MutableState<FriendEntity?>,
    private val loadingState: MutableState<Boolean>,
    private val context: Context,
    private val editState: MutableState<FriendEntity?>,
    private val renameState: MutableState<FriendEntity?>,
    private val deleteState: MutableState<FriendEntity?>,
    private val pinState: MutableState<FriendEntity?>,
    private val muteState: MutableState<FriendEntity?>,
) : LazyListScope.() -> Unit {
    override fun invoke(p1: LazyListScope) {
        // Read once per build, so the count, keys, content types and rows all come from the same
        // snapshot. Indices therefore line up.
        val friends = itemsState.value
        // LazyColumn requires keys to be unique within the list. ConvKeyFn must therefore give
        // distinct friends distinct keys, or composition fails. itemsState is also handed to each
        // row, which can read the current list instead of this snapshot.
        p1.items(
            friends.size,
            key = ConvKeyFn(friends, 28),
            contentType = ConvKeyFn(friends, 29),
            itemContent = MessageListItem(
                friends, query, labels, keyword, itemsState, expandedState, scope, title, selectedState,
                actions, clipboard, dialogState, menuState, loadingState, context, editState, renameState,
                deleteState, pinState, muteState,
            ),
        )
    }
}
