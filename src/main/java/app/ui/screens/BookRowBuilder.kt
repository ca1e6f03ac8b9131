/*
 * Works as lazy-list content, listing each book in data.books as a row that calls onBookClick,
 * with a faint divider under every row but the last.
 */
package app.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.Modifier

import app.ui.avatar.pressable
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.Book

class BookRowBuilder(
    private val data: AppData,
    private val onBookClick: (Book) -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(list: LazyListScope) {
        val books = data.books
        // The two ItemKeyMapper objects supply the key and contentType arguments of items.
        list.items(books.size, ItemKeyMapper(books, 3), ItemKeyMapper(books, 4)) { i ->
            val b = books[i]
            // With three books only index 2 is last, so rows 0 and 1 get dividers.
            val last = i == books.size - 1
            BookRow(b, Modifier.fillMaxWidth().pressable(onClick = { onBookClick(b) })) {
                 if (!last) HorizontalDivider(color = MaterialTheme.colorScheme.outline.copy(0.3f))
            }
        }
    }
}
