/*
 * Fills a lazy list with a row per conversation, each showing an avatar and a title. Clicks go
 * through EntitySelector, which stores the tapped entity in selectedState. Each row reads that
 * state, so a new selection recomposes the rows and the label moves to the chosen id.
 */
package app.social.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalvanix.wanxiang.data.social.ConvEntity

class ConversationListBuilder(val items: List<ConvEntity>, val selectedState: MutableState<ConvEntity?>, val label: String) : (LazyListScope) -> Unit {
    override fun invoke(p1: LazyListScope) {
        // Compose needs unique keys, so two conversations with the same id would throw;
        // contentType yields null for every row, so all rows share one type.
        p1.items(items.size, key = { items[it].id }, contentType = { items[it]; null }) { index ->
            val c = items[index]
            // One tap selects the row; the selected row carries the label.
            Row(
                Modifier.fillMaxWidth().clickable(onClick = EntitySelector(c, selectedState, 0)).padding(vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                avatarThumb(convTitle(c), 36.dp, 0)
                Spacer(Modifier.width(10.dp))
                Text(convTitle(c), Modifier.weight(1f), fontSize = 13.5.sp)
                // Rows are compared by id, so a different instance carrying the same id still
                // shows the label.
                if (selectedState.value?.id == c.id) Text(label, color = MaterialTheme.colorScheme.primary, fontSize = 11.sp)
            }
        }
    }
}
