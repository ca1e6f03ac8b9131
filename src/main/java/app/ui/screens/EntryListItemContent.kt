/*
 * Renders one row of an OPDS catalog list, choosing its look from the entry at the given index.
 * Book entries get a glass card holding OpdsEntryContent with a 6dp gap below, and any other entry
 * becomes a tappable row that calls openNavigationEntry. The state holders are split between those
 * two callees: book details take tint, expansion, loading, context and store, while navigation
 * takes the menu, dialog, selection, pending and refresh states, and onBookClick goes to both.
 */
package app.ui.screens

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.avatar.GlassCard
import app.ui.avatar.pressable
import com.dalvanix.wanxiang.core.OpdsEntry
import com.dalvanix.wanxiang.data.AppStore
import kotlinx.coroutines.CoroutineScope

@Composable
fun LazyItemScope.EntryListItemContent(
    entries: List<OpdsEntry>,
    tint: Long,
    expandedState: MutableState<Boolean>,
    onBookClick: CoroutineScope,
    loadingState: MutableState<Boolean>,
    context: Context,
    store: AppStore,
    menuOpenState: MutableState<Boolean>,
    dialogState: MutableState<Boolean>,
    selectedState: MutableState<Boolean>,
    pendingState: MutableState<Boolean>,
    refreshState: MutableState<Boolean>,
    index: Int,
) {
    // index must lie within entries, or the lookup throws IndexOutOfBoundsException.
    val e = entries[index]
    if (e.isBook) {
        // Use card for book entries
        GlassCard(
            contentPadding = PaddingValues(12.dp),
        ) {
            OpdsEntryContent(tint, e, expandedState, onBookClick, loadingState, context, store)
        }
        // The spacer separates consecutive book cards, while navigation rows get their spacing
        // from their own 2dp vertical padding.
        Spacer(Modifier.height(6.dp))
    } else {
        // Other entries as a clickable row
        Row(
            Modifier
                .fillMaxWidth()
                .padding(vertical = 2.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(MaterialTheme.colorScheme.surface)
                .pressable {
                    // The tap handler forwards the entry together with the navigation-side states,
                    // and what navigating does is decided entirely in openNavigationEntry.
                    openNavigationEntry(
                        e,
                        onBookClick,
                        menuOpenState,
                        dialogState,
                        selectedState,
                        pendingState,
                        refreshState,
                    )
                }
                .padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives the title all the width left after the chevron, so long titles are
            // cut to one line with an ellipsis while the › stays at the right edge.
            Text(
                e.title,
                modifier = Modifier.weight(1f),
                fontSize = 12.5.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Text(
                "›",
                fontSize = 16.sp,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}
