/*
 * Builds the lazy-list content for the book-list screen as a LazyListScope lambda, picking items
 * from the saved sources, the navigation stack and the current feed. A help item always comes
 * first. Saved sources appear only at the navigation root, and the breadcrumb bar only once
 * navStack has entries. Feed entries follow, then at most one placeholder, and last the local
 * books item when any books exist.
 */
package app.ui.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.core.OpdsFeed
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.AppStore
import kotlinx.coroutines.CoroutineScope

fun BookListContent2(
    data: AppData,
    now: Long,
    feedState: MutableState<OpdsFeed?>,
    scope: CoroutineScope,
    store: AppStore,
    loadingState: MutableState<Boolean>,
    errorState: MutableState<String?>,
    tintState: MutableState<Long>,
    navStack: MutableState<List<String>>,
    downloadState: MutableState<*>,
    messageState: MutableState<*>,
    editState: MutableState<*>,
    context: Context,
    onOpenSource: (String) -> Unit
): LazyListScope.() -> Unit = {
    item("tip") {
        OpdsHelpItem(now, loadingState, errorState, store, tintState, scope, feedState, navStack, downloadState, messageState)
    }
    if (data.bookSources.isNotEmpty() && navStack.value.isEmpty()) {
        item("saved", content = ComposableLambdaHolder2.lambdaA)
        val bookSources = data.bookSources
        // Each source is its own key, so bookSources must not hold equal values twice, because
        // lazy-list keys must be unique.
        items(bookSources, key = { it }) { source ->
            ListItemContent2(source, scope, errorState, tintState, feedState, navStack, loadingState, now, editState)
        }
    }
    if (navStack.value.isNotEmpty()) {
        item("crumb") {
            OpdsTopBarItem(now, navStack, feedState, scope, errorState, tintState, loadingState)
        }
    }
    val entries = feedState.value?.entries ?: emptyList()
    items(entries, key = { it.id }) { entry ->
        EntryListItemContent(entry, now, messageState, scope, downloadState, context, store, errorState, tintState, feedState, navStack, loadingState)
    }
    if (feedState.value != null && entries.isEmpty()) {
        item(content = ComposableLambdaHolder2.lambdaB)
    }
    if (feedState.value == null && data.bookSources.isEmpty()) {
        item(content = ComposableLambdaHolder2.lambdaC)
    }
    if (data.books.isNotEmpty()) {
        item("local") { OpdsBookItem(data, onOpenSource, now) }
    }
}
