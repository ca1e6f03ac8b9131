/*
 * Lays out the forward dialog on a surface card: a header, the recent messages to tick, the
 * conversations to forward to, and a cancel button. Ticks from both lists go into the shared
 * selectedTarget set. The target rows also receive scope, messages and selectionState, and Cancel
 * sets selectionState to null.
 */
package app.social.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalvanix.wanxiang.data.social.ConvEntity
import com.dalvanix.wanxiang.data.social.MsgEntity
import kotlinx.coroutines.CoroutineScope

/**
 * 转发弹框内容：勾选要转发的消息，再选择目标会话。
 */
@Composable
fun ForwardDialogContent(
    messages: State<List<MsgEntity>>,
    selectedTarget: MutableState<Set<String>>,
    sourceId: String,
    allConversations: State<List<ConvEntity>>,
    excludedId: String,
    scope: CoroutineScope,
    selectionState: MutableState<MsgEntity?>,
) {
    // Padding is applied both outside and inside the background. The surface colour is therefore
    // inset 16dp from the edge, and the content sits a further 16dp inside it.
    Column(
        verticalArrangement = Arrangement.Top,
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)
            .background(MaterialTheme.colorScheme.surface)
            .padding(16.dp),
    ) {
        Text("转发消息（可多选）", fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
        Text("勾选要转发的消息，再选择目标会话", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp)
        Spacer(Modifier.height(8.dp))
        // Rebuilt from messages.value on every recomposition, so the list follows new messages:
        // the latest 20, newest first.
        val list = messages.value.takeLast(20).reversed()
        // The height is capped at 210dp, so this list scrolls on its own. Rows are keyed by
        // message id, so the ids among the 20 shown must be unique.
        androidx.compose.foundation.lazy.LazyColumn(
            modifier = Modifier.heightIn(max = 210.dp),
        ) {
            // A tick per message; the second line tells mine from the other side's.
            items(list.size, key = { list[it].id }) { index -> ListItemContent(list, selectedTarget, sourceId, 0)(this, index) }
        }
        Spacer(Modifier.height(8.dp))
        Text("转发到", fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
        // Every conversation except excludedId becomes a target. For example, with conversations
        // a, b and c and excludedId b, the list shows a and c.
        val value = allConversations.value
        val targets = ArrayList<ConvEntity>()
        for (conversation in value) {
            if ((conversation.id != excludedId)) {
                targets.add(conversation)
            }
        }
        // When excludedId is the only conversation, a text note takes the place of the target
        // list.
        if (targets.isEmpty()) {
            Text("还没有其它会话", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
        } else {
            androidx.compose.foundation.lazy.LazyColumn(
                modifier = Modifier.heightIn(max = 190.dp),
                content = ForwardTargetList(targets, selectedTarget, scope, messages, selectionState),
            )
        }
        Spacer(Modifier.height(8.dp))
        // remember keeps one onClick across recompositions, and all it does is clear
        // selectionState.
        val onClick = remember { { selectionState.value = null } }
        androidx.compose.material3.TextButton(onClick = onClick) { Text("取消") }
    }
}
