/*
 * Renders one entry of a lazy shelf list, choosing its layout from the constructor's kind and
 * reading the entry at the given index from items. Book entries become either a fixed-width cover
 * tile or a full-width list row. Each of those wraps the shared handler and the book in a
 * BookSelectAction as its press callback, with a different number per layout. Countdown entries
 * are drawn by countdownCard, with a remembered navigation callback built from the same handler.
 * The caller must keep kind consistent with the element types in items, because each branch casts
 * without checking.
 */
package app.ui.screens

import app.ui.actions.NavigateCallbackLambda
import app.ui.actions.RouteNavigationAction
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.avatar.pressable
import com.dalvanix.wanxiang.data.Book
import com.dalvanix.wanxiang.data.Countdown
import java.util.Locale

// kind selects the row layout: 0 = cover tile, 1 = countdown card, otherwise a list row.
class ShelfItemContent(
    private val kind: Int,
    private val items: List<Any?>,
    private val handler: (Any?) -> Any?,
) {
    @Composable
    fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        when (kind) {
            0 -> {
                // The cast throws ClassCastException if the element is not a Book, and an
                // out-of-range index throws from the list lookup before that.
                val book = items[index] as Book
                Column(
                    modifier =
                    Modifier
                        .width(84.dp)
                        .pressable(
                            onClick =
                            BookSelectAction(
                                handler,
                                book,
                                3,
                            ),
                        ),
                    verticalArrangement = Arrangement.Top,
                ) {
                    // The cover is 84 by 118 dp and fills the column's width, so the title below
                    // wraps within the same 84 dp.
                    Cover(book, 84.dp, 118.dp, Modifier.fillMaxWidth())
                    Text(
                        book.title,
                        fontSize = 10.5.sp,
                        lineHeight = 14.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                        modifier = Modifier.padding(top = 6.dp),
                    )
                }
            }

            1 -> {
                val countdown = items[index] as Countdown
                // remember keyed on handler keeps one callback across recompositions and rebuilds
                // it only when handler changes. The handler must be a RouteNavigationAction here,
                // or the cast throws.
                val onClick =
                    remember(handler) {
                        NavigateCallbackLambda(handler as RouteNavigationAction, 29)
                    }
                countdownCard(
                    countdown,
                    onClick,
                )
            }

            else -> {
                // Any kind other than 0 or 1 uses this list-row layout, which again requires a
                // Book element.
                val book = items[index] as Book
                Row(
                    Modifier
                        .fillMaxWidth()
                        .pressable(
                            onClick =
                            BookSelectAction(
                                handler,
                                book,
                                5,
                            ),
                        )
                        .padding(vertical = 10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Cover(book, 30.dp, 42.dp)
                    Spacer(Modifier.width(12.dp))
                    // weight(1f) gives the text column the width left after the cover and spacer,
                    // so a long title is cut with an ellipsis instead of widening the row.
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.Top,
                    ) {
                        Text(
                            book.title,
                            fontSize = 12.5.sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                        )
                        // Progress is truncated, not rounded. For example, percent 0.456 with
                        // format "epub" shows as "45% · EPUB". Locale.ROOT keeps the uppercasing
                        // the same whatever the device language is.
                        Text(
                            "${(book.percent * 100).toInt()}% · ${book.format.uppercase(Locale.ROOT)}",
                            fontSize = 11.sp,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                }
            }
        }
    }
}
