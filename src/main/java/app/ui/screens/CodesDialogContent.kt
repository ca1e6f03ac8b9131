/*
 * Renders a scrollable dialog card for editing query codes. Each pair in codes becomes a row: its
 * second element is the label, and an editable field is seeded from store.code(first). Every edit
 * updates the row's local state and is passed at once to onOpenTab with the pair's first element
 * and the new text, so the caller receives changes as they are typed. The closing link only calls
 * onSaveGroup and passes no field values.
 */
package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.actions.EventHandlerLambda
import app.ui.avatar.LinkText
import app.ui.avatar.OmniField
import com.dalvanix.wanxiang.data.AppData

@Composable
fun CodesDialogContent(codes: List<Pair<String, String>>, store: AppData, onOpenTab: EventHandlerLambda, onSaveGroup: () -> Unit) {
    val scroll = rememberScrollState()
    // Clipping comes before the background, so the surface colour follows the 24 dp corners.
    // Padding precedes verticalScroll, so the 20 dp inset stays outside the scrolling region.
    Column(
        modifier = Modifier
            .clip(RoundedCornerShape(24.dp))
            .background(MaterialTheme.colorScheme.surface)
            .padding(20.dp)
            .verticalScroll(scroll),
        verticalArrangement = Arrangement.Top,
    ) {
        Text(text = "查询指令", style = MaterialTheme.typography.titleLarge)
        Text(
            text = "按当地 10086 / 10010 / 10001 的实际回复调整。",
            fontSize = 10.sp,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Spacer(Modifier.height(12.dp))
        for (pair2 in codes) {
            val (first, second) = pair2
            // The state is keyed on first, so it survives recomposition and reads the store again
            // only when that key changes. Later store changes do not refresh a field that is
            // already shown.
            val text = remember(first) { mutableStateOf(store.code(first)) }
            Row(
                modifier = Modifier.padding(vertical = 3.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The fixed 74 dp label width keeps the fields lined up from row to row.
                Text(
                    text = second,
                    modifier = Modifier.width(74.dp),
                    fontSize = 11.5.sp,
                )
                // weight(1f) gives the field whatever width the row has left after the fixed
                // label.
                OmniField(
                    text.value,
                    { it ->
                        text.value = it
                        // Reports the change immediately with the code key and the new text.
                        // Nothing is written to store in this file.
                        onOpenTab.invoke(first, it)
                    },
                    Modifier
                        .weight(1f),
                    "",
                )
            }
        }
        Spacer(Modifier.height(12.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
        ) {
            // Field values have already gone out through onOpenTab, so this only signals
            // completion.
            LinkText("完成", MaterialTheme.colorScheme.primary, onSaveGroup)
        }
    }
}
