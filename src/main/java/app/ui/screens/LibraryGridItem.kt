/*
 * Renders one library grid cell, picking by kind between a book card and a note card for the
 * element at index. Gestures hand that element to onItemClick or store it in the caller's
 * editState or deleteState, which the caller then reacts to.
 */
package app.ui.screens

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.avatar.pressable
import app.ui.screens.Cover
import com.dalvanix.wanxiang.data.Book
import com.dalvanix.wanxiang.data.Note

/** 书架网格项：kind 为 0 时显示书籍，否则显示笔记 */
@Composable
fun LazyGridItemScope.LibraryGridItem(items: List<Any>, onItemClick: (Any) -> Unit, editState:
    MutableState<Any?>, deleteState: MutableState<Any?>, kind: Int, index: Int) {
        // kind 0 expects items to hold Book elements and any other kind expects Note elements; the
        // cast throws ClassCastException if the element at index has another type.
        when (kind) {
                0 -> {
                    val item = items[index] as Book
                    // A tap opens the book via onItemClick and a long press stores it in
                    // editState; keying pointerInput on item.id restarts the detector when the
                    // cell shows a different book, so a long press never captures an earlier book.
                    Column(modifier = Modifier
                        .pressable { onItemClick(item) }
                        .pointerInput(item.id) { detectTapGestures(onLongPress = { editState.value = item }) },
                        verticalArrangement = Arrangement.Top) {
                        // 封面
                        Cover(item, 92.dp, 132.dp, Modifier.fillMaxWidth())
                        Spacer(Modifier.height(7.dp))
                        // 底部：书名 + 进度 + 删除
                        Text(item.title, fontSize = 11.5.sp, fontWeight = FontWeight.Medium, lineHeight = 15.sp,
                    overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis, maxLines = 2)
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // Progress is truncated, not rounded: a percent of 0.456 gives 45.6
                            // and shows as 45%.
                            Text("${(item.percent * 100).toInt()}%", fontSize = 11.sp, color =
                        MaterialTheme.colorScheme.onSurfaceVariant)
                            // The weighted spacer takes the leftover width, pushing the delete
                            // icon to the row's right edge.
                            Spacer(Modifier.weight(1f))
                            androidx.compose.material3.Icon(androidx.compose.material.icons.Icons.Outlined.Delete,
                        "删除", modifier = Modifier.size(14.dp).pressable { deleteState.value = item },
                        tint = MaterialTheme.colorScheme.onSurfaceVariant.copy(0.5f))
                        }
                    }
                }
                else -> {
                    val item = items[index] as Note
                    // Here the tap lambda targets editState and the long-press lambda targets
                    // deleteState; remember keyed on item keeps each lambda the same object across
                    // recompositions until the note changes.
                    val onTap = remember(item) { { editState.value = item } }
                    val onLongPress = remember(item) { { deleteState.value = item } }
                    // onItemClick is also a key, so a new callback from the caller replaces the
                    // cached lambda.
                    val onOpen = remember(onItemClick, item) { { onItemClick(item) } }
                    NoteCard(item, onTap, onLongPress, onOpen)
                }
        }
}
