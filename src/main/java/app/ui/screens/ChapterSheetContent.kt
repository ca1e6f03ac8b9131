/*
 * Renders a chapter list panel: a bold header giving the chapter count above a fixed-height lazy
 * list whose rows come from chapterListItems. Every argument is passed unchanged to that builder,
 * and the header only reads the list size, so the panel keeps no state of its own.
 */
package app.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalvanix.wanxiang.data.AppStore
import com.dalvanix.wanxiang.data.Book
import kotlinx.coroutines.CoroutineScope

@Composable
fun ColumnScope.ChapterSheetContent(
    chapters: List<*>,
    store: AppStore,
    book: Book,
    onChapterClick: CoroutineScope,
    chapterState: MutableState<Boolean>,
    progressState: MutableState<Boolean>,
    sheetState: MutableState<Boolean>,
    pagerState: PagerState,
) {
    Column(Modifier.fillMaxWidth().padding(horizontal = 8.dp)) {
        // The header counts every element of chapters, so for 120 chapters it reads 目录 · 120 章.
        Text(
            "目录 · ${chapters.size} 章",
            Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
            fontSize = 15.sp,
            fontWeight = FontWeight.SemiBold,
        )
        // The fixed 420dp height bounds the lazy list, so a long chapter list scrolls inside this
        // panel instead of growing the column.
        LazyColumn(Modifier.fillMaxWidth().height(420.dp)) {
            chapterListItems(
                chapters,
                store,
                book,
                onChapterClick,
                chapterState,
                progressState,
                sheetState,
                pagerState,
            )
        }
    }
}
