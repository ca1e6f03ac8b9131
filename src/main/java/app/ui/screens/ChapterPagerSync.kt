/*
 * Watches the pager's current page as a snapshot flow and hands each new page index to a
 * ReadingProgressCollector built from the chapter, store, book and the two state holders.
 */
package app.ui.screens

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import com.dalvanix.wanxiang.data.AppStore
import com.dalvanix.wanxiang.data.Book
import com.dalvanix.wanxiang.data.Chapter

internal suspend fun ChapterPagerSync(pagerState: PagerState, chapter: Chapter, store: AppStore, book: Book, titleState: MutableState<String>, progressState: MutableState<Float>) {
    snapshotFlow { pagerState.currentPage }
        .collect(ReadingProgressCollector(chapter, store, book, titleState, progressState))
}
