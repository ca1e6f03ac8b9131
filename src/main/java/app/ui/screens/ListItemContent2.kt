/*
 * Adds one row per label to a lazy list and picks one of two row layouts by variant: 0 gives a
 * feed row with a derived host line, the full label and a delete icon, and any other value gives a
 * single ellipsized line with a text remove button. Both layouts share one click path: tapping a
 * row writes the label into selectedState and collapses expandedState, then a coroutine on scope
 * clears the pressed, hover and focus flags. Removal goes through onRemove, whose current value is
 * read at tap time, so the caller can swap it or set it to null without rebuilding rows.
 */
package app.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.MenuBook
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.outlined.RssFeed
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.avatar.pressable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 列表条目内容。
 *
 * variant:
 *   0=订阅源（RssFeed 图标 + 主机名/完整地址两行 + 删除图标）
 *   其他=书目（MenuBook 图标 + 单行地址 + “移除”文字按钮）
 */
internal fun LazyListScope.listItemContent2(
    labels: List<String>,
    scope: CoroutineScope,
    expandedState: MutableState<Boolean>,
    pressedState: MutableState<Boolean>,
    hoverState: MutableState<Boolean>,
    focusState: MutableState<Boolean>,
    selectedState: MutableState<String?>,
    tint: Color,
    onRemove: MutableState<((String) -> Unit)?>,
    variant: Int,
) {
    // Only exactly 0 picks the feed layout; every other variant, negative ones included, falls to
    // the book layout below.
    if (variant == 0) {
        // Each label is its own item and is also the value stored on selection and passed to
        // onRemove, so duplicate labels select and remove by the same string.
        items(labels) { item ->
            Row(
                modifier = pressable(
                    Modifier.fillMaxWidth().padding(vertical = 2.dp).clip(RoundedCornerShape(12.dp)),
                    onClick = {
                        selectedState.value = item
                        expandedState.value = false
                        scope.launch {
                            // These three resets run inside the launched coroutine, so they happen
                            // after selectedState and expandedState have already been written in
                            // the click handler.
                            pressedState.value = false
                            hoverState.value = false
                            focusState.value = false
                        }
                    },
                ).padding(horizontal = 10.dp, vertical = 11.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    Icons.Outlined.RssFeed,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = tint,
                )
                Spacer(Modifier.width(10.dp))
                // Weight 1 makes this column take all the width left after the icon and spacer,
                // which pushes the delete icon to the end of the row.
                Column(Modifier.weight(1f)) {
                    // 从地址中取出主机名；取不到时回落为完整地址
                    val host = item.substringAfter("//").substringBefore("/")
                    // For text like a//b/c the host is b; with no // the whole text is searched
                    // for the first slash, and an empty or blank result shows the full label
                    // instead.
                    Text(
                        if (host.isBlank()) item else host,
                        fontSize = 12.sp,
                        maxLines = 1,
                    )
                    // The full label repeats under the host line; with one line and no overflow
                    // setting, long labels are clipped rather than ellipsized.
                    Text(
                        item,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 11.sp,
                        maxLines = 1,
                    )
                }
                // Keyed on item, so the lambda is rebuilt only when the row's label changes; it
                // reads onRemove.value on each tap, and a null callback makes the tap do nothing.
                val removeClick = remember(item) { { onRemove.value?.invoke(item); Unit } }
                Icon(
                    Icons.Filled.Delete,
                    contentDescription = "移除",
                    modifier = pressable(Modifier.size(15.dp), onClick = removeClick),
                    tint = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.5f),
                )
            }
        }
    } else {
        items(labels) { item ->
            Row(
                modifier = pressable(
                    Modifier.fillMaxWidth().padding(vertical = 2.dp).clip(RoundedCornerShape(12.dp)),
                    onClick = {
                        selectedState.value = item
                        expandedState.value = false
                        scope.launch {
                            pressedState.value = false
                            hoverState.value = false
                            focusState.value = false
                        }
                    },
                ).padding(horizontal = 10.dp, vertical = 11.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    Icons.AutoMirrored.Outlined.MenuBook,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = tint,
                )
                Spacer(Modifier.width(10.dp))
                Text(
                    item,
                    modifier = Modifier.weight(1f),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 10.5.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                // Same remove path as the feed row: the current onRemove value is called with this
                // row's label.
                val removeClick = remember(item) { { onRemove.value?.invoke(item); Unit } }
                Text(
                    "移除",
                    modifier = pressable(Modifier, onClick = removeClick)
                        .padding(horizontal = 8.dp, vertical = 4.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 10.sp,
                )
            }
        }
    }
}
