/*
 * Renders the current book's bookmarks, newest first, as the content of a sheet. The class holds
 * the app data, the book, a coroutine scope, the store, several shared MutableState holders and
 * the pager state. invoke reads only the bookmarks itself and passes everything else on to
 * ListActionHandler, which builds the list rows. Filtering and sorting are not remembered, so they
 * run again on every invocation.
 */
package app.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.AppStore
import com.dalvanix.wanxiang.data.Book
import com.dalvanix.wanxiang.data.Bookmark
import kotlinx.coroutines.CoroutineScope

// ── 书签 sheet：本书的书签列表 ──
class BookmarkSheet(
    private val appData: AppData,
    private val book: Book,
    private val actions: CoroutineScope,
    private val store: AppStore,
    private val sheetBookmark: MutableState<Bookmark?>,
    private val mainForm: MutableState<BookFormData?>,
    private val editSource: MutableState<BookFormData?>,
    private val menuBookItem: MutableState<BookItem?>,
    private val shelfCarouselUrls: MutableState<List<String>>,
    private val showSheet: MutableState<Boolean>,
    private val pager: PagerState
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // Keeps only bookmarks whose bookId matches this book and orders them by createdAt
        // descending, so one created at 200 comes before one at 100; equal times keep their
        // original order because sortedWith is stable.
        val mine = appData.bookmarks.filter { it.bookId == book.id }.sortedWith(compareByDescending { it.createdAt })
        Column(Modifier.fillMaxWidth().padding(horizontal = 8.dp)) {
            // The count comes from the filtered list, so it covers only this book, showing 书签 · 0
            // when nothing matches.
            Text("书签 · ${mine.size}", fontSize = 15.sp, fontWeight = FontWeight.SemiBold,
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp))
            // With no bookmarks a hint line takes the list's place; otherwise a LazyColumn fixed
            // at 420dp tall gets its item content from ListActionHandler, built from the sorted
            // list plus the state holders and pager passed through to it.
            if (mine.isEmpty()) {
                Text("还没有书签，点顶部的书签图标添加",
                    color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.5.sp,
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp))
            } else LazyColumn(Modifier.fillMaxWidth().height(420.dp), content = ListActionHandler(mine, book, actions, store, sheetBookmark, mainForm, editSource, menuBookItem, shelfCarouselUrls, showSheet, pager))
            // Sits after both branches, so the 16dp bottom gap appears whether or not the list is
            // shown.
            Spacer(Modifier.height(16.dp))
        }
    }
}
