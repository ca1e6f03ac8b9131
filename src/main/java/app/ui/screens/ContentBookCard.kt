/*
 * Renders one book as a tappable "continue reading" row: cover, a fixed label, title, current
 * chapter title and a whole-number progress percentage. A tap anywhere on the row calls onOpen
 * with the book's id. The invoke operator is an extension on ColumnScope, so it can only be called
 * inside a Column's content.
 */
package app.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dalvanix.wanxiang.data.Book

import app.ui.avatar.pressable

class ContentBookCard(
    private val onOpen: (String) -> Unit,
    private val book: Book,
    private val contentColor: Color,
) {
    @Composable
    operator fun ColumnScope.invoke() {
        Row(
            modifier = Modifier.fillMaxWidth().pressable { onOpen(book.id) },
            verticalAlignment = Alignment.CenterVertically
        ) {
            Cover(book, 46.dp, 64.dp)
            Spacer(Modifier.width(14.dp))
            // weight(1f) gives the text column the width left after the fixed cover and the
            // percentage, so a long title is cut to one line instead of pushing the percentage
            // out.
            Column(Modifier.weight(1f)) {
                Text("继续阅读", fontSize = 11.sp, color = contentColor, letterSpacing = 0.5.sp)
                Text(
                    book.title,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.padding(top = 2.dp)
                )
                // getOrNull returns null for an out-of-range chapterIndex or an empty chapter
                // list, and the fixed fallback label is shown instead of throwing.
                Text(
                    book.chapters.getOrNull(book.chapterIndex)?.title ?: "正文",
                    fontSize = 10.sp,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
            // The fraction is scaled and truncated, e.g. 0.347 becomes 34.7 and shows as 34%.
            Text(
                "${(book.percent * 100).toInt()}%",
                fontSize = 11.sp,
                color = contentColor,
                fontWeight = FontWeight.Medium
            )
        }
    }
}
