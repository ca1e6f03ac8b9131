/*
 * Reads a book's full text on the IO dispatcher into shared Compose state, then selects the
 * chapter that holds the saved reading position. The loading flag is raised first and lowered
 * last.
 */
package app.ui.screens

import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.data.Book
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ChapterIndexLoader(
    private val book: Book,
    private val loading: MutableState<Boolean>,
    private val content: MutableState<String>,
    private val chapterIndex: MutableState<Int>
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        this.loading.value = true
        val text = withContext(Dispatchers.IO) {
            BookTextLoader.read(book)
        }
        this.content.value = text

        // Keeps the saved progress inside the text. With empty text the range is 0..0.
        val position = this.book.progress.coerceIn(0, Math.max(0, text.length - 1))
        // Finds the last chapter whose start is at or before the position. For starts 0, 500 and
        // 1200 with position 800 this gives 1, and a result of -1 (no match) becomes 0.
        this.chapterIndex.value = this.book.chapters.indexOfLast {
            position >= it.start
        }.let { if (it < 0) 0 else it }

        this.loading.value = false
    }
}
