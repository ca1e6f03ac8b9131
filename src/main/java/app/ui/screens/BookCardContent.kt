/*
 * Draws a pressable reading-progress card for one book with its cover, title, current chapter
 * title, a thin progress bar and a percent label, all tinted by one color. It is invoked as a
 * composable inside a Column scope. Pressing anywhere on the row runs an action built from the
 * content callback and the book.
 */
package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.avatar.pressable
import com.dalvanix.wanxiang.data.Book

/**
 * color is a packed Compose Color value, and toULong keeps its bits unchanged for the bar and the
 * label.
 */
private class BookCardContent(private val content: Function1<Book, Unit>, private val book: Book, val color: Long) {
        @androidx.compose.runtime.Composable
        context(scope: androidx.compose.foundation.layout.ColumnScope)
        operator fun invoke() {
            androidx.compose.foundation.layout.Row(verticalAlignment = androidx.compose.ui.Alignment.CenterVertically, modifier = Modifier.fillMaxWidth().pressable(onClick = BookSelectAction(content, book, 0))) {
                Cover(book, coverWidth = 52.dp, coverHeight = 74.dp)
                androidx.compose.foundation.layout.Spacer(Modifier.width(14.dp))
                androidx.compose.foundation.layout.Column(modifier = Modifier.weight(1f), verticalArrangement = androidx.compose.foundation.layout.Arrangement.Top) {
                    androidx.compose.material3.Text(book.title, fontSize = 14.sp, fontWeight = FontWeight.SemiBold, overflow = TextOverflow.Ellipsis, maxLines = 1)
                    // getOrNull yields null for an empty chapter list or an out-of-range
                    // chapterIndex, so the fixed fallback label shows instead.
                    val title = book.chapters.getOrNull(book.chapterIndex)?.title ?: "正文"
                    androidx.compose.material3.Text(title, modifier = Modifier.padding(top = 2.dp), fontSize = 10.5.sp, color = MaterialTheme.colorScheme.onSurfaceVariant, overflow = TextOverflow.Ellipsis, maxLines = 1)
                    androidx.compose.foundation.layout.Spacer(Modifier.height(8.dp))
                    androidx.compose.foundation.layout.Box(Modifier.fillMaxWidth().height(3.dp).clip(RoundedCornerShape(99.dp)).background(MaterialTheme.colorScheme.onSurface.copy(0.08f))) {
                        // The fill spans book.percent of the track width, and fillMaxSize then
                        // takes the track's full 3dp height.
                        androidx.compose.foundation.layout.Box(Modifier.fillMaxWidth(book.percent).fillMaxSize().clip(RoundedCornerShape(99.dp)).background(androidx.compose.ui.graphics.Color(color.toULong())))
                    }
                    // toInt truncates, so a percent of 0.437 reads "43%" and 0.999 reads "99%".
                    androidx.compose.material3.Text("${(book.percent * 100).toInt()}% · 继续", modifier = Modifier.padding(top = 5.dp), fontSize = 10.sp, color = androidx.compose.ui.graphics.Color(color.toULong()))
                }
            }
        }
    }
