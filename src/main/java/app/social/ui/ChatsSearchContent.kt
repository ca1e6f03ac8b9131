/*
 * Shows a search panel for chat messages: a keyword field that writes straight into searchQuery, a
 * hint when a non-blank query has no results, a height-capped list of results built by
 * ConversationList, and a close button. Only searchQuery and selectedId are written here; results
 * is only read, so the list and the hint follow whatever value that state holds. Clearing
 * selectedId is how the panel asks to be dismissed.
 */
package app.social.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalvanix.wanxiang.data.social.ConvEntity
import com.dalvanix.wanxiang.data.social.MsgEntity

class ChatsSearchContent(
    private val searchQuery: MutableState<String>,
    private val results: MutableState<List<MsgEntity>>,
    private val index: Map<String, ConvEntity>,
    private val selectHandler: (String, String) -> Unit,
    private val selectedId: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier.fillMaxWidth().padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Text("搜索聊天记录", fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
            OutlinedTextField(
                value = searchQuery.value,
                onValueChange = remember { { it: String -> searchQuery.value = it } },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("关键词") },
                singleLine = true
            )
            // Both checks are needed: a blank query with no results is the idle state, so the hint
            // shows only for a typed query that matched nothing.
            if (searchQuery.value.isNotBlank() && results.value.isEmpty()) {
                Text(
                    text = "没有找到相关消息",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 12.sp
                )
            }
            // heightIn caps the list at 360dp, so long result sets scroll inside the panel instead
            // of pushing the close button off screen.
            LazyColumn(
                modifier = Modifier.heightIn(max = 360.dp),
                content = ConversationList(results,index,selectHandler,selectedId),
            )
            val clear = remember { { selectedId.value = false } }
            TextButton(clear) { Text("关闭") }
        }
    }
}
