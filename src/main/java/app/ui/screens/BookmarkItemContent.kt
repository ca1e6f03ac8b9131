/*
 * Renders one bookmark row in a lazy list. Tapping the row passes the bookmark and all the
 * reader's state holders to jumpToBookmark. The trailing 删除 label removes the bookmark through
 * AppStore.
 */
package app.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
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
import app.ui.avatar.pressable
import com.dalvanix.wanxiang.data.AppStore
import com.dalvanix.wanxiang.data.Book
import com.dalvanix.wanxiang.data.Bookmark
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope

@Composable
fun LazyItemScope.BookmarkItemContent(
    index: Int,
    bookmarks: List<Bookmark>,
    scope: CoroutineScope,
    book: Book,
    store: AppStore,
    selectedState: MutableState<Boolean>,
    editState: MutableState<Boolean>,
    menuState: MutableState<Boolean>,
    deleteState: MutableState<Boolean>,
    pageState: MutableState<Int>,
    expandedState: MutableState<Boolean>,
    pagerState: PagerState
) {
    // index must lie within bookmarks; an out-of-range index throws before the row is drawn.
    val bookmark = bookmarks[index]
    Row(
        Modifier
            .fillMaxWidth()
            .pressable {
                jumpToBookmark(bookmark, book, scope, store, selectedState, editState, menuState, deleteState, pageState, expandedState, pagerState)
            }
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the text column the width left over after the spacer and the delete
        // label, so a long chapter title is cut to one line instead of pushing the label off.
        Column(Modifier.weight(1f)) {
            // A blank chapter title falls back to the fixed label 正文.
            Text(if (bookmark.chapter.isBlank()) "正文" else bookmark.chapter, fontSize = 12.5.sp, maxLines = 1)
            // bookmark.at is read as epoch milliseconds and formatted in the device's default time
            // zone as month-day hour:minute with no year; a bookmark at position 120 reads 位置 120
            // · followed by that stamp.
            Text("位置 ${bookmark.pos} · " + SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(Date(bookmark.at)), fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        Spacer(Modifier.width(8.dp))
        // This tap only calls removeBookmark and passes none of the reader state that the row tap
        // sends to jumpToBookmark.
        Text("删除", modifier = Modifier.pressable { store.removeBookmark(book, bookmark) }, color = MaterialTheme.colorScheme.error, fontSize = 10.5.sp)
    }
}
