package app.ui.screens;

import androidx.compose.runtime.MutableState;

import com.dalvanix.wanxiang.data.AppStore;
import com.dalvanix.wanxiang.data.Book;
import com.dalvanix.wanxiang.data.Chapter;

import java.util.Iterator;
import java.util.List;

public final class ReadingProgressCollector implements U1.j_2 {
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
    public final Object emit(Object obj, y1.d_2 continuation) {
        int intValue = ((Number) obj).intValue();
        ReaderKt.setPageIndex(this.progressState, intValue);
        u1.x_2 unit = u1.x_2.a;
        Chapter chapter = this.chapter;
        if (chapter == null) {
            return unit;
        }
        MutableState mutableState = this.pagesState;
        M1.f_2 pageRange = (M1.h_2) v1.r_2.r0(intValue, (List) mutableState.getValue());
        if (pageRange == null) {
            return unit;
        }
        float f = pageRange.g;
        Iterator iterator = ((List) mutableState.getValue()).iterator();
        int i = 0;
        while (iterator.hasNext()) {
            i += v1.r_2.j0((M1.h_2) iterator.next());
        }
        // Scale the page's start within all pages onto the chapter's span.
        int offset = (int) ((f / (i > 0 ? i : 1)) * (this.chapter.getEnd() - this.chapter.getStart()));
        int start = this.chapter.getStart();
        int lastPosition = this.chapter.getEnd() - 1;
        if (start >= lastPosition) {
            lastPosition = start;
        }
        AppStore appStore = this.appStore;
        String bookId = this.book.getId();
        int progress = a.a_2.k(this.chapter.getStart() + offset, this.chapter.getStart(), lastPosition);
        appStore.setReadingProgress(bookId, progress);
        return unit;
    }
}
