/*
 * Handles a chapter pick. It marks the chapter selected, resets the scroll and page counters,
 * saves the chapter start as the book's reading progress, and then scrolls the pager back to its
 * first page.
 */
package app.ui.screens

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.data.AppStore
import com.dalvanix.wanxiang.data.Book
import com.dalvanix.wanxiang.data.Chapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ChapterSelectAction(
    private val chapterIndex: Int,
    private val appStore: AppStore,
    private val book: Book,
    private val chapter: Chapter,
    private val scope: CoroutineScope,
    private val selectedChapter: MutableState<Int>,
    private val scrollOffset: MutableState<Int>,
    private val pageNumber: MutableState<Int>,
    private val pagerState: PagerState,
) : Function0<Unit> {
    override operator fun invoke() {
        val id = chapterIndex
        selectedChapter.value = id
        setIntState(scrollOffset, 0)
        // Progress is saved under the book's id as the chapter's start value, not as chapterIndex.
        appStore.setReadingProgress(book.id, chapter.start)
        setIntState(pageNumber, 0)
        val s = ScrollToFirstPage(pagerState)
        // The pager scroll suspends, so it runs in a coroutine on the given scope. By the time it
        // starts, the state resets above have already been applied.
        scope.launch { s() }
    }
}
