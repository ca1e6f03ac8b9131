package app.social.ui

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ClipboardManager
import app.compose.ClickAction
import app.messaging.MessageScopeAction
import app.serial.ActionHandler
import app.ui.actions.MultiActionLambda
import app.ui.actions.MultiScreenLambda
import app.ui.actions.ScreenActionHandler
import app.ui.screen.ActionLambda
import app.ui.wanxiang.SwitchLambda
import com.dalvanix.wanxiang.data.social.MsgEntity
import kotlinx.coroutines.CoroutineScope

/**
 * Renders the message at one index with its time header, quoted reply and pending-revoke flag.
 */
private class MessageListItem(
    private val messages: List<MsgEntity>,
    private val selfId: String,
    private val pendingRevokes: Map<String, Long?>,
    private val selectedId: String?,
    private val messagesState: State<List<MsgEntity>>,
    private val selectedIdState: MutableState<String?>,
    private val scope: CoroutineScope,
    private val conversationId: String,
    private val menuState: MutableState<MsgEntity?>,
    private val actions: ClickAction,
    private val clipboard: ClipboardManager,
    private val replyState: MutableState<MsgEntity?>,
    private val likeState: MutableState<MsgEntity?>,
    private val likeCountState: MutableState<LikeState?>,
    private val context: Context,
    private val inputState: MutableState<String>,
    private val expandState: MutableState<MsgEntity?>,
    private val expandCountState: MutableState<LikeState?>,
    private val deleteState: MutableState<MsgEntity?>,
    private val recallState: MutableState<MsgEntity?>,
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        val m = messages[index]
        // At index 0, getOrNull yields null, so the first row always shows its time.
        val prev: MsgEntity? = messagesState.value.getOrNull(index - 1)
        // A time gap over five minutes also shows it. After 12:00, a message at 12:06 shows its
        // time, but one at 12:04 does not.
        val showTime = prev == null || m.at - prev.at > 5 * 60_000L
        // A blank replyTo means no quote. An id not found in the loaded list also yields null.
        val reply: MsgEntity? = if (m.replyTo.isBlank()) null
        else messagesState.value.firstOrNull { it.id == m.replyTo }
        // Ownership is decided by sender id alone.
        val mine = m.sender == selfId
        // 自己发出、已标记撤回、发出不到两分钟且仍在待撤回表中的消息
        val pending = mine && m.revoked > 0 &&
                System.currentTimeMillis() - m.at < 120_000L &&
                pendingRevokes.containsKey(m.id)
        // Handlers wrapped in remember(m) are rebuilt only when the message changes. The others
        // are recreated on every recomposition.
        MessageRow(
            m, selfId, showTime, reply, selectedIdState.value == m.id, pending,
            MessageScopeAction(scope, m, conversationId, 17),
            remember(m) { Dashboard(m, menuState, 2) },
            SwitchLambda(actions, 24),
            ActionHandler(27, clipboard, m),
            remember(m) { Dashboard(m, replyState, 3) },
            remember(m) { MessageSelectHandler(m, likeState, likeCountState, 0) },
            MultiActionLambda(
                pendingRevokes,
                m,
                context,
                conversationId,
                inputState
            ),
            ActionLambda(pendingRevokes, m, scope, 10),
            selectedId == m.id,
            remember(m) { MessageSelectHandler(m, expandState, expandCountState, 1) },
            remember(m) { Dashboard(m, deleteState, 0) },
            MultiScreenLambda(scope, 3),
            ScreenActionHandler(scope, conversationId, m, selectedId, 16, false),
            remember(m) { Dashboard(m, recallState, 1) },
        )
    }
}
