/*
 * Builds two UI callbacks: a phone-binding submit that hands a bind job to requestCodeIfIdle
 * together with the scope and the busy and status states, and a lazy-list row for one conversation
 * that can receive forwarded messages. The row takes its title from the group name or the peer
 * name, using a fixed label when that name is blank. When messages are ticked, a click launches
 * ForwardMessagesJob with them, then clears the error state and the ticks.
 */
package app.social.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalvanix.wanxiang.data.social.ConvEntity
import com.dalvanix.wanxiang.data.social.MsgEntity
import com.dalvanix.wanxiang.data.social.Social
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Submit callback of the phone binding form.
fun PhoneBindSubmit(
    scope: CoroutineScope,
    formState: MutableState<Boolean>,
    statusState: MutableState<String>,
    messageState: MutableState<String>,
    busyState: MutableState<Boolean>,
): (String, String, String, String) -> Unit = { phone, code, pw, rec ->
    requestCodeIfIdle(scope, busyState, statusState,
        phoneBind(phone, code, pw, rec, formState, statusState, messageState))
}

// 绑定新手机号：成功后关闭表单并提示；失败由 requestCodeIfIdle 写进 statusState。
private fun phoneBind(
    phone: String, code: String, pw: String, rec: String,
    formState: MutableState<Boolean>, statusState: MutableState<String>, messageState: MutableState<String>,
): suspend () -> Unit = {
    statusState.value = ""
    Social.bindPhone(phone, code, pw, rec)
    formState.value = false
    messageState.value = "手机号已更新"
}

// One conversation row; clicking is only enabled while a selection exists.
fun ConvRowLambda(
    conversations: List<ConvEntity>,
    selectedIds: MutableState<Set<String>>,
    scope: CoroutineScope,
    selectionState: State<List<MsgEntity>>,
    errorState: MutableState<MsgEntity?>,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val c: ConvEntity = conversations[index]
    val title = if (c.type == "group") c.name.takeIf { it.isNotBlank() } ?: "群聊" else c.peerName.takeIf { it.isNotBlank() } ?: "好友"
    Row(
        Modifier.fillMaxWidth()
            .clickable(enabled = selectedIds.value.isNotEmpty()) {
                // The ticked messages go out in list order; the dialog closes and the ticks clear.
                val size = selectedIds.value.size
                // The filter keeps the order of selectionState and wraps the result in a new list
                // before the ticks are cleared below, so the job holds its own copy. For example,
                // ids {b, d} over the messages [a, b, c, d] give [b, d].
                val selected = ArrayList(selectionState.value.filter { it.id in selectedIds.value })
                // launch returns at once, so the toast and the clearing below happen without
                // waiting for the forward to finish.
                scope.launch(block = ForwardMessagesJob(selected, c))
                errorState.value = null
                // An empty set turns off clicks on every row, because each row's enabled flag
                // reads this state.
                selectedIds.value = emptySet()
                // The count uses size, read before the clear above; reading the set here would
                // give 0.
                Social.toast("已转发 $size 条到「$title」")
            }
            .padding(vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The avatar gets the same resolved title, so it also shows the fallback labels.
        avatarThumb(title, 36.dp)
        Spacer(Modifier.width(10.dp))
        Text(title, fontSize = 13.5.sp)
    }
}
