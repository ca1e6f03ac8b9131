/*
 * Fills a lazy grid with one item per book, keyed by book id. A click opens the book or, while a
 * selection set exists, toggles the book in that set. A long press opens a book dialog.
 */
package app.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.runtime.MutableState

import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.Book

// Grid content for the book library: one item per book.
fun LazyGridScope.bookGridContent(
    data: AppData,
    onOpenBook: (Book) -> Unit,
    bookSelection: MutableState<Set<String>?>,
    bookDialogState: MutableState<BookDialog?>,
) {
    val books = data.books
    // Keying by id lets each item's state follow its book when the list changes.
    items(books, key = { it.id }, contentType = { "book" }) { book ->
        LibraryGridItem(book, selected = bookSelection.value?.contains(book.id) == true, selecting = bookSelection.value != null,
            onClick = {
                if (bookSelection.value != null) {
                    // Toggles membership. Removing the last id leaves an empty set rather than
                    // null, so selection mode stays on.
                    bookSelection.value = if (book.id in bookSelection.value!!) bookSelection.value!! - book.id else bookSelection.value!! + book.id
                } else {
                    onOpenBook(book)
                }
            },
            onLongClick = {
                bookDialogState.value = BookDialog(book)
            })
    }
}
