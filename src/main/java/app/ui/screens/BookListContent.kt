/*
 * Fills a lazy list with one row per book when applied to a LazyListScope. Every row gets the full
 * book list plus the shared store, scope and UI state, with content type from ConvKeyFn and row
 * content from ChapterListItem.
 */
package app.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.data.AppStore
import com.dalvanix.wanxiang.data.Book
import kotlinx.coroutines.CoroutineScope

class BookListContent(
    private val books: List<Book>,
    private val store: AppStore,
    private val book: Book,
    private val coroutineScope: CoroutineScope,
    private val expanded: MutableState<Boolean>,
    private val hasError: MutableState<Boolean>,
    private val query: MutableState<String>,
    private val pagerState: PagerState
) : (LazyListScope) -> Unit {

    override fun invoke(p1: LazyListScope) {
        // With a null key, rows are keyed by position, so inserting or removing a book shifts
        // remembered row state onto the following rows.
        p1.items(
            count = books.size,
            key = null,
            contentType = ConvKeyFn(books, 4),
            itemContent = ChapterListItem(books, store, book, coroutineScope, expanded, hasError, query, pagerState)
        )
    }
}
