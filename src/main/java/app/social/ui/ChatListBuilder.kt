/*
 * Fills a lazy list with two sections, each built from a JSON list held in Compose state. Each
 * section has a header, a placeholder line when its list is empty, then one item per entry.
 * ListItemContent draws the groupsState entries and also receives the scope and the state. The
 * friendsState entries are drawn inline as an avatar, a name and fixed status text. Because the
 * class is itself a LazyListScope lambda, it can be passed directly as list content.
 */
package app.social.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalvanix.wanxiang.data.social.o
import com.dalvanix.wanxiang.data.social.s
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.JsonObject

internal class ChatListBuilder(
    private val groupsState: MutableState<List<JsonObject>>,
    private val handler: CoroutineScope,
    private val friendsState: MutableState<List<JsonObject>>
) : (androidx.compose.foundation.lazy.LazyListScope) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(forest: androidx.compose.foundation.lazy.LazyListScope) {
        forest.item { requestHeader("收到的申请") }
        if (groupsState.value.isEmpty()) forest.item { requestEmpty("暂无新的好友申请") }
        val groups = groupsState.value
        // The item count and the key and content-type selectors all use the same captured list, so
        // every index stays in range during this pass.
        forest.items(groups.size, ItemKeySelector(groups, 8) as (Int) -> Any, ItemKeySelector(groups, 9)) { index ->
            ListItemContent(groups, handler, groupsState)(this, index)
        }
        forest.item { requestHeader("发出的申请") }
        if (friendsState.value.isEmpty()) forest.item { requestEmpty("暂无") }
        val friends = friendsState.value
        forest.items(friends.size, ItemKeySelector(friends, 10) as (Int) -> Any, ItemKeySelector(friends, 11)) { index ->
            val u = friends[index].o("user")
            Row(Modifier.fillMaxWidth().padding(horizontal = 18.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
                avatarThumb(u?.s("nickname") ?: "?", 40.dp, 0)
                Spacer(Modifier.width(12.dp))
                // Weight 1 makes the name fill the remaining width, which pushes the status text
                // to the end of the row.
                Text(u?.s("nickname") ?: "", fontSize = 14.sp, modifier = Modifier.weight(1f))
                Text("等待验证", fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
        // A 40 dp trailing gap keeps the last entry away from the bottom edge of the list.
        forest.item { Spacer(Modifier.height(40.dp)) }
    }
}

@androidx.compose.runtime.Composable
private fun requestHeader(title: String) {
    Text(title, Modifier.padding(start = 18.dp, top = 14.dp, bottom = 4.dp), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
}

@androidx.compose.runtime.Composable
private fun requestEmpty(text: String) {
    Text(text, Modifier.padding(horizontal = 18.dp, vertical = 10.dp), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.5.sp)
}
