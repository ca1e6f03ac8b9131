/*
 * Renders one row of a lazy chapter list from the item's index, showing a one-based number beside
 * the chapter title. Both texts are coloured by comparing the index with
 * currentChapterIndex(selectedIndex). A click goes through pressable to a ChapterSelectAction.
 * That action gets this row's index and chapter plus the shared book, store, coroutine scope,
 * pager state and three mutable integer states, so every row's action works on the same state
 * objects.
 */
package app.ui.screens

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dalvanix.wanxiang.data.AppStore
import com.dalvanix.wanxiang.data.Book
import com.dalvanix.wanxiang.data.Chapter

import kotlinx.coroutines.CoroutineScope
import app.ui.avatar.pressable

/**
 * Content for one lazy chapter list item, called with the item's scope and index.
 */
internal class ChapterListItem(
    private val chapters: List<Chapter>,
    private val appStore: AppStore,
    private val book: Book,
    private val onChapterClick: CoroutineScope,
    private val selectedIndex: MutableState<Int>,
    private val chapterState: MutableState<Int>,
    private val readingState: MutableState<Int>,
    private val pagerState: PagerState
) {
    /**
     * Invoked once per lazy item; the index picks both the chapter and the displayed number, so
     * index 0 shows "1" beside the first chapter's title.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within chapters, or the lookup throws an out-of-bounds exception.
        val item = chapters[index]
        // A new ChapterSelectAction is built on each recomposition of this row, carrying the row's
        // own index and chapter.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .pressable(
                    onClick = ChapterSelectAction(
                        index = index,
                        appStore = appStore,
                        book = book,
                        chapter = item,
                        onChapterClick = onChapterClick,
                        selectedIndex = selectedIndex,
                        chapterState = chapterState,
                        readingState = readingState,
                        pagerState = pagerState
                    )
                )
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The current chapter is drawn in the primary colour
            Text(
                text = "${index + 1}",
                color = if (index == currentChapterIndex(selectedIndex)) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 10.sp,
                modifier = Modifier.width(30.dp)
            )
            // The title is cut to one line; when not current it uses onSurface, while the number
            // before it uses the dimmer onSurfaceVariant.
            Text(
                text = item.title,
                color = if (index == currentChapterIndex(selectedIndex)) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
                fontSize = 12.5.sp,
                maxLines = 1
            )
        }
    }

}
