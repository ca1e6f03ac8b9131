/*
 * Fills a lazy list with note rows or bill rows, depending on mode, and wires each row's click to
 * a ScreenActionHandler built from the store, the item, the click callback and the selection
 * state. Mode 0 treats items as notes and hands rendering to NoteRow. Any other mode treats them
 * as bill records and draws a full-width pressable row showing the month and the formatted total.
 */
package app.ui.screens

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalvanix.wanxiang.data.AppStore
import com.dalvanix.wanxiang.data.BillRecord
import com.dalvanix.wanxiang.data.Note
import com.dalvanix.wanxiang.data.fmtMoney
import app.ui.actions.ScreenActionHandler
import app.ui.avatar.pressable

internal class RecordListItems(
    val mode: Int,
    val items: List<Any>,
    val store: AppStore,
    val onItemClick: (Any) -> Unit,
    val selected: MutableState<Any?>,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        when (mode) {
            // The list cast is unchecked, so a list of the wrong type fails only when a row uses
            // one of its elements.
            0 -> scope.items(items as List<Note>) { n -> NoteRow(n, ScreenActionHandler(store, n, onItemClick, selected, 9)) }
            else -> scope.items(items as List<BillRecord>) { b ->
                Row(
                    Modifier
                        .fillMaxWidth()
                        .pressable(onClick = ScreenActionHandler(store, b, onItemClick, selected, 10))
                        .padding(vertical = 11.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // weight(1f) lets the month take the remaining width, which pushes the total
                    // to the right edge.
                    Text(b.month, Modifier.weight(1f), fontSize = 12.5.sp)
                    Text("¥" + fmtMoney(b.total), fontSize = 12.sp, fontWeight = FontWeight.Medium)
                }
            }
        }
    }
}
