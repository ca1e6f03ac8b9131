/*
 * Turns search-hit messages into LazyColumn rows that show each hit's conversation name and a
 * short excerpt of the body. A tap sets selectedState to false, stores the hit in ComparatorUtils,
 * then calls itemContent to open the chat. Each invoke reads listState.value once, and that one
 * snapshot drives the count, the keys and every row.
 */
package app.social.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalvanix.wanxiang.data.social.ConvEntity
import com.dalvanix.wanxiang.data.social.MsgEntity

// LazyColumn 列表内容（构建器类）：聊天记录搜索结果，每条带所在会话名，点开跳到该条消息
class ConversationList(
    private val listState: State<List<MsgEntity>>,
    private val indexMap: Map<String, ConvEntity>,
    private val itemContent: (String, String) -> Unit,
    private val selectedState: MutableState<Boolean>,
) : (LazyListScope) -> Unit {
    /**
     * Keys and content types both come from ItemKeySelector instances built over the same
     * snapshot, with 2 and 3. The key one is cast to (Int) -> Any to fit the key parameter, which
     * is why the cast warning is suppressed.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: LazyListScope) {
        val value = listState.value
        scope.items(
            count = value.size,
            key = ItemKeySelector(value, 2) as (Int) -> Any,
            contentType = ItemKeySelector(value, 3),
        ) { index ->
            val m = value[index]
            // A message whose convId is missing from indexMap still gets a row, titled with the
            // fallback label instead of a convTitle result.
            val c = indexMap[m.convId]
            val cname = c?.let { convTitle(it) } ?: "会话"
            Column(
                Modifier
                    .fillMaxWidth()
                    .clickable(onClick = remember(m, cname) {
                        {
                            // Both pending ids are set before the chat opens, so it can scroll to the hit.
                            selectedState.value = false
                            ComparatorUtils.pendingMessageId = m.id
                            ComparatorUtils.pendingConvId = m.convId
                            itemContent(m.convId, cname)
                        }
                    })
                    .padding(vertical = 9.dp),
            ) {
                Text(cname, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp)
                // Only the first 80 characters of the body are passed to Text, and that excerpt is
                // then capped at two lines with an ellipsis.
                Text(m.body.take(80), fontSize = 13.sp, overflow = TextOverflow.Ellipsis, maxLines = 2)
            }
        }
    }
}
