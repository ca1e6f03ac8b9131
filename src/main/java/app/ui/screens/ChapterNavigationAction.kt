/*
 * Two overloads build click handlers for the reader: one opens a chapter through loadChapter, the
 * other jumps to a bookmark. The bookmark handler clamps the stored position into the text and
 * picks the last chapter starting at or before it. It then resets the scroll and chapter focus. If
 * the target lies inside that chapter, it is mapped into the chapter's page ranges to pick and
 * scroll to a page; otherwise the character position is kept in focusChar. Either way the clamped
 * position is saved as reading progress.
 */
package app.ui.screens

import android.content.Context
import android.content.SharedPreferences

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState

import com.dalvanix.wanxiang.data.AppStore
import com.dalvanix.wanxiang.data.Book
import com.dalvanix.wanxiang.data.Bookmark
import com.dalvanix.wanxiang.data.Chapter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** 加载并打开指定章节。 */
private fun chapterNavigationAction(
    context: Context,
    chapter: Chapter,
    text: MutableState<String>,
    scrollOffset: MutableState<Int>,
    focusedIndex: MutableState<Int>,
    pageItems: MutableState<List<IntRange>>,
    pageIndex: MutableState<Int>,
    focusChar: MutableState<Int?>,
    preferences: SharedPreferences,
    bookId: String,
    firstVisit: MutableState<Boolean>,
): () -> Unit = {
    loadChapter(context, chapter, text, scrollOffset, focusedIndex, pageItems, pageIndex, focusChar, preferences, bookId, firstVisit)
}

/** 跳转到书签位置：定位所在章节与页，找不到页时记下待定位的字符位置，并保存阅读进度。 */
private fun chapterNavigationAction(
    bookmark: Bookmark,
    book: Book,
    coroutineScope: CoroutineScope,
    appStore: AppStore,
    text: MutableState<String>,
    scrollOffset: MutableState<Int>,
    focusedIndex: MutableState<Int>,
    pageItems: MutableState<List<IntRange>>,
    pageIndex: MutableState<Int>,
    focusChar: MutableState<Int?>,
    pagerState: PagerState,
): () -> Unit = {
    val target = bookmark.pos.coerceIn(0, (text.value.length - 1).coerceAtLeast(0))
    // 最后一个起点不晚于目标位置的章节
    var chapterIndex = book.chapters.indexOfLast { target >= it.start }
    if (chapterIndex < 0) chapterIndex = 0
    val chapter = book.chapters.getOrNull(chapterIndex)
    scrollOffset.value = 0
    focusedIndex.value = chapterIndex
    if (chapter != null && target < chapter.end && chapter.start <= target) {
        // Page ranges cover the chapter's indented text, so the offset from the chapter start is
        // mapped into it, as PagePaginator does.
        val offset = indentedOffset(text.value.substring(chapter.start, chapter.end.coerceAtMost(text.value.length)), target - chapter.start)
        // This picks the first page range that contains the indented offset; with ranges [0..499,
        // 500..999] and an offset of 620 it gives page 1.
        var page = pageItems.value.indexOfFirst { offset in it }
        // An offset that no range covers yields -1, including when pageItems is empty, and that
        // falls back to the first page.
        if (page < 0) page = 0
        pageIndex.value = page
        // A page was found, so any pending character target is cleared.
        focusChar.value = null
        // scrollToPage is a suspend call and must be launched, while pageIndex above is already
        // set synchronously.
        coroutineScope.launch { pagerState.scrollToPage(page) }
    } else {
        // The target is outside the chosen chapter, for example with no chapters or a position at
        // its end, so pageIndex is left unchanged.
        focusChar.value = target
    }
    appStore.setReadingProgress(book.id, target)
}
