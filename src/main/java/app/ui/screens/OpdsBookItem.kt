/*
 * Draws a local bookshelf section inside a lazy list item: a spacer, a heading with the total book
 * count, then a tappable row for each of the first books. Tapping a row hands that book to onOpen
 * through BookSelectAction, and color tints each row's open label.
 */
package app.ui.screens

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.avatar.pressable
import app.ui.avatar.SectionTitle
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.Book

class OpdsBookItem(
    private val data: AppData,
    private val onOpen: (String) -> Unit,
    private val color: Color
) {

    @Composable
    operator fun invoke(p1: LazyItemScope) {
        with(p1) {
            // The 20 dp spacer separates this section from whatever item comes before it in the
            // list.
            Spacer(Modifier.height(20.dp))
            // The count covers every book, even though at most three rows follow: five books give
            // "5 本" with three rows, and an empty list gives "0 本" and no rows.
            SectionTitle("本机书架", "${data.books.size} 本")
            // The outer 2 dp padding comes before clip and pressable, so the gap between rows is
            // not tappable, while the inner 10 dp padding lies inside the rounded press area.
            data.books.take(3).forEach { book ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 0.dp, vertical = 2.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .pressable(onClick = BookSelectAction(onOpen, book, 4))
                        .padding(horizontal = 10.dp, vertical = 10.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Weight 1 gives the title all width left over, so the open label stays at the
                    // right edge, and long titles are cut to one line.
                    Text(book.title, modifier = Modifier.weight(1f), fontSize = 12.sp, maxLines = 1)
                    Text("打开", color = color, fontSize = 10.sp)
                }
            }
        }
    }
}
