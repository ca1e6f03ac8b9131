package app.social.ui

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.platform.ClipboardManager
import com.dalvanix.wanxiang.data.social.MsgEntity
import kotlinx.coroutines.CoroutineScope

// Builds the chat's message LazyColumn items: one MessageListItem per message, keyed by message id.
internal class ContactsListBuilder(
    private val itemsState: State<List<MsgEntity>>,
    private val query: String,
    private val labels: MutableMap<String, String>,
    private val keyword: String?,
    private val expandedState: MutableState<String?>,
    private val scope: CoroutineScope,
    private val title: String,
    private val selectedState: MutableState<MsgEntity?>,
    private val actions: ActivityResultLauncher<Intent>,
    private val clipboard: ClipboardManager,
    private val dialogState: MutableState<MsgEntity?>,
    private val menuState: MutableState<MsgEntity?>,
    private val loadingState: MutableState<Any?>,
    private val context: Context,
    private val editState: MutableState<String>,
    private val renameState: MutableState<MsgEntity?>,
    private val deleteState: MutableState<Any?>,
    private val pinState: MutableState<MsgEntity?>,
    private val muteState: MutableState<MsgEntity?>,
) : (LazyListScope) -> Unit {
    override fun invoke(p1: LazyListScope) {
        // Read once per build, so the count, keys and rows all come from the same snapshot.
        // Indices therefore line up. itemsState is also handed to each row, which can read the
        // current list instead of this snapshot.
        val messages = itemsState.value
        p1.items(messages.size, key = { messages[it].id }, contentType = { null }) { index ->
            with(
                MessageListItem(
                    messages, query, labels, keyword, itemsState, expandedState, scope, title, selectedState,
                    actions, clipboard, dialogState, menuState, loadingState, context, editState, renameState,
                    deleteState, pinState, muteState,
                )
            ) { invoke(index) }
        }
    }
}
