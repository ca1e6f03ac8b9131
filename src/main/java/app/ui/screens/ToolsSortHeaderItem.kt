/*
 * Draws the header above the tool list: a hint line and a button that switches editMode between
 * sort and done. Leaving edit mode saves first, giving store.applyTools the current tools plus
 * toolSections and an order built from the sort, group and favorite states, then flips the flag.
 * Those three states are typed MutableState<*> and are only read here.
 */
package app.ui.screens

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.ui.avatar.pressable
import com.dalvanix.wanxiang.data.AppStore

class ToolsSortHeaderItem(
    private val color: Color,
    private val editMode: MutableState<Boolean>,
    private val store: AppStore,
    private val sortState: MutableState<*>,
    private val groupState: MutableState<*>,
    private val favoriteState: MutableState<*>,
) {
    @Composable
    fun LazyItemScope.Content() {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The hint follows editMode: while editing it explains dragging rows across
                // groups, otherwise tapping to use and long-pressing to favourite.
                Text(
                    if (editMode.value) "长按整行拖动，可跨组迁移；松开后点「完成」保存"
                    else "点一行直接用；长按可收藏/取消收藏",
                    modifier = Modifier.weight(1f),
                    color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 10.sp,
                )
                // applyTools runs only while editMode is still true, before the flag is cleared,
                // so the tap that enters edit mode saves nothing.
                Text(if (editMode.value) "完成" else "排序",
                    modifier = Modifier.pressable(onClick = {
                        if (editMode.value) store.applyTools(store.getTools() + toolSections, orderToolSections(sortState.value, groupState.value, favoriteState.value))
                        editMode.value = !editMode.value
                    }).padding(horizontal = 10.dp, vertical = 6.dp),
                    color = color, fontSize = 11.5.sp, fontWeight = FontWeight.Medium)
            }
            Spacer(Modifier.height(10.dp))
    }

}
