/*
 * Draws one lazy-list row from a list whose element type depends on kind, reading and writing one
 * shared MutableState. For kind 0 the element is a ParseLog drawn by LogRow, and tapping it stores
 * that log in the state. For other kinds the element is a FriendEntity and the state holds a set
 * of ids. Each tap replaces that set with a new one with the friend's id added or removed, so the
 * check mark follows it.
 */
package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.TextUnitType
import com.dalvanix.wanxiang.data.ParseLog
import com.dalvanix.wanxiang.data.social.FriendEntity

// Lazy list item content; kind 0 shows parse logs, the other kinds show selectable friends.
class ListItemContent(val friends: List<Any>, val selectedIds: MutableState<Any?>, val kind: Int) {
    @Composable
    operator fun invoke(item: LazyItemScope, index: Int) {
        when (kind) {
            0 -> {
                // For kind 0, friends must hold a ParseLog at every index, or this cast throws.
                val log = friends[index] as ParseLog
                // Tapping a log writes the log object itself into selectedIds, not a set of ids.
                LogRow(log) { selectedIds.value = log }
            }
            // Compact friend row with a check mark when selected
            1 -> {
                val frd = friends[index] as FriendEntity
                // For kinds other than 0, selectedIds must already hold a Set, or the cast throws.
                // Membership of frd.id decides the check mark, and the click lambda captures this
                // value.
                val selected = (selectedIds.value as Set<*>).contains(frd.id)
                // Clicking a selected friend removes its id, otherwise adds it. Assigning a new
                // set changes the state and recomposes the row.
                Row(
                    Modifier.fillMaxWidth()
                        .clickable { if (selected) selectedIds.value = (selectedIds.value as Set<*>) - frd.id else selectedIds.value = (selectedIds.value as Set<*>) + frd.id }
                        .padding(vertical = Dp(9f)),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Shows remark unless it is blank, then nickname. weight(1f) lets the label
                    // take the free width, so the check icon sits at the end.
                    Text(frd.remark.ifBlank { frd.nickname }, Modifier.weight(1f), fontSize = TextUnit(13.5f, TextUnitType.Sp))
                    if (selected) Icon(Icons.Filled.Check, null, Modifier.size(Dp(16f)), tint = MaterialTheme.colorScheme.primary)
                }
            }
            // Friend row with an initial avatar and a round check box
            else -> {
                val frd = friends[index] as FriendEntity
                val selected = (selectedIds.value as Set<*>).contains(frd.id)
                // Toggles selection the same way as the compact row; only the layout and padding
                // differ.
                Row(
                    Modifier.fillMaxWidth()
                        .clickable { if (selected) selectedIds.value = (selectedIds.value as Set<*>) - frd.id else selectedIds.value = (selectedIds.value as Set<*>) + frd.id }
                        .padding(horizontal = Dp(18f), vertical = Dp(10f)),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Box(
                        Modifier.size(Dp(38f)).clip(CircleShape)
                            .background(MaterialTheme.colorScheme.primary.copy(alpha = 0.12f)),
                        contentAlignment = Alignment.Center
                    ) {
                        // The avatar letter is the first character of the shown name, for example
                        // a blank remark and nickname "Lin" gives "L".
                        Text(
                            frd.remark.ifBlank { frd.nickname }.take(1),
                            color = MaterialTheme.colorScheme.primary,
                            fontSize = TextUnit(14f, TextUnitType.Sp)
                        )
                    }
                    Spacer(Modifier.width(Dp(12f)))
                    Text(frd.remark.ifBlank { frd.nickname }, Modifier.weight(1f), fontSize = TextUnit(14f, TextUnitType.Sp))
                    // When selected, the box fills with the primary color and shows an onPrimary
                    // check; otherwise it is a faint onSurface circle with no icon.
                    Box(
                        Modifier.size(Dp(22f)).clip(CircleShape)
                            .background(if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.08f)),
                        contentAlignment = Alignment.Center
                    ) {
                        if (selected) Icon(Icons.Filled.Check, null, Modifier.size(Dp(14f)), tint = MaterialTheme.colorScheme.onPrimary)
                    }
                }
            }
        }
    }
}
