/*
 * Builds the OPDS catalogue screen. All screen state is remembered here and handed to
 * BookListContent, which fills the lazy column, while a removal confirmation dialog is drawn
 * outside the list. startSearch starts loading a feed: it normalizes the query, marks the state as
 * busy and launches loadFeed in the given scope with the same holders.
 */
package app.ui.screens

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.ui.avatar.ConfirmDialog
import app.ui.theme.LocalAccentColor
import app.ui.theme.cardSpacing
import com.dalvanix.wanxiang.core.OpdsApi
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.AppStore
import com.dalvanix.wanxiang.data.Book
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun OpdsScreen(
    data: AppData,
    store: AppStore,
    onOpenBook: (Book) -> Unit
) {
    val context = LocalContext.current
    val accent = LocalAccentColor.current
    val scope = rememberCoroutineScope()

    // These holders are shared with BookListContent and, through it, with startSearch. They keep
    // their values across recompositions.
    val input = remember { mutableStateOf("") }
    val entries = remember { mutableStateOf<List<Any>>(emptyList()) }
    val message = remember { mutableStateOf<String?>(null) }
    val loading = remember { mutableStateOf(false) }

    val statusLine = remember { mutableStateOf("") }
    val feedTitle = remember { mutableStateOf("") }

    val searchUrl = remember { mutableStateOf("") }

    // A non-null value is the feed address waiting for confirmation and shows the dialog below.
    // Confirming removes that source from the store, and both confirming and dismissing reset it
    // to null.
    val pendingDeleteFeed = remember { mutableStateOf<String?>(null) }

    val listState = rememberLazyListState()

    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = cardSpacing),
        state = listState,
        contentPadding = PaddingValues(bottom = 32.dp)
    ) {
        // BookListContent runs as an extension inside the LazyListScope, so it emits list items
        // rather than laying them out itself.
        BookListContent(
            data = data,
            accent = accent,
            input = input,
            loading = loading,
            store = store,
            statusLine = statusLine,
            scope = scope,
            message = message,
            entries = entries,
            searchUrl = searchUrl,
            feedTitle = feedTitle,
            pendingDeleteFeed = pendingDeleteFeed,
            context = context,
            onOpenBook = onOpenBook
        )
    }

    // Remove source dialog
    pendingDeleteFeed.value?.let { remove ->
        ConfirmDialog(
            title = "移除书库",
            text = "从书库列表移除这个地址？已下载到本地的书不会受影响。\n$remove",
            confirmText = "移除",
            dangerous = true,
            onConfirm = {
                store.removeBookSource(remove)
                pendingDeleteFeed.value = null
            },
            onDismiss = { pendingDeleteFeed.value = null }
        )
    }
}

/**
 * Nothing changes when the normalized query is blank, so an empty or whitespace-only input never
 * sets loading.
 */
fun startSearch(
    scope: CoroutineScope,
    loading: MutableState<Boolean>,
    message: MutableState<String?>,
    entries: MutableState<List<Any>>,
    feedTitle: MutableState<String>,
    searchUrl: MutableState<String>,
    query: String,
    force: Boolean
) {
    val normalized = OpdsApi.normalize(query)
    if (normalized.isBlank()) return

    // Loading and an empty-string message are set before the coroutine starts, so the busy state
    // applies at once. loadFeed receives these same holders.
    loading.value = true
    message.value = ""

    // force is passed through untouched, and this function never reads it.
    scope.launch {
        loadFeed(normalized, force, entries, feedTitle, searchUrl, message, loading)
    }
}
