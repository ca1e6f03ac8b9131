/*
 * Flow collector that turns each emitted page index into saved reading progress. The index goes
 * into progressState. Then that page's first position, taken as a share of all positions over the
 * pages in pagesState, is scaled onto the chapter's span and saved for the book. With no chapter,
 * or no page at that index, only progressState changes.
 */
package app.ui.screens;

import androidx.compose.runtime.MutableState;

import com.dalvanix.wanxiang.data.AppStore;
import com.dalvanix.wanxiang.data.Book;
import com.dalvanix.wanxiang.data.Chapter;

import java.util.Iterator;
import java.util.List;

public final class ReadingProgressCollector implements kotlinx.coroutines.flow.FlowCollector {
    public final Chapter chapter;
    public final AppStore appStore;
    public final Book book;
    public final MutableState progressState;
    public final MutableState pagesState;

    public ReadingProgressCollector(Chapter chapter, AppStore appStore, Book book, MutableState mutableState, MutableState mutableState2) {
        this.chapter = chapter;
        this.appStore = appStore;
        this.book = book;
        this.progressState = mutableState;
        this.pagesState = mutableState2;
    }

    @Override
    public final Object emit(Object obj, kotlin.coroutines.Continuation continuation) {
        int intValue = ((Number) obj).intValue();
        this.progressState.setValue(intValue);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        Chapter chapter = this.chapter;
        if (chapter == null) {
            return unit;
        }
        MutableState mutableState = this.pagesState;
        // getOrNull gives null for an index outside the list, negative ones included.
        kotlin.ranges.IntProgression pageRange = (kotlin.ranges.IntRange) kotlin.collections.CollectionsKt.getOrNull((List) mutableState.getValue(), intValue);
        if (pageRange == null) {
            return unit;
        }
        float f = pageRange.getFirst();
        Iterator iterator = ((List) mutableState.getValue()).iterator();
        int i = 0;
        while (iterator.hasNext()) {
            i += kotlin.collections.CollectionsKt.count((kotlin.ranges.IntRange) iterator.next());
        }
        // Scale the page's start within all pages onto the chapter's span.
        int offset = (int) ((f / (i > 0 ? i : 1)) * (this.chapter.getEnd() - this.chapter.getStart()));
        int start = this.chapter.getStart();
        int lastPosition = this.chapter.getEnd() - 1;
        // For an empty or one-position chapter, end minus one falls below start, so the upper
        // bound is raised to start.
        if (start >= lastPosition) {
            lastPosition = start;
        }
        AppStore appStore = this.appStore;
        String bookId = this.book.getId();
        // For example, with a chapter from 100 to 200, pages 0..49 and 50..99, and index 1: f is
        // 50, i is 100, offset is 50, and progress is 150, kept within 100 to 199.
        int progress = kotlin.ranges.RangesKt.coerceIn(this.chapter.getStart() + offset, this.chapter.getStart(), lastPosition);
        appStore.setReadingProgress(bookId, progress);
        return unit;
    }
}
