/*
 * Builds one row of a conversation's message list. It picks the message at the given index,
 * derives display flags from the previous message and from timing, and hands MessageRow a set of
 * callbacks. Most callbacks only store the message in one of the MutableState slots the caller
 * owns, and whatever reads those states reacts to them. Network work is launched on the shared
 * scope. pendingRevokes links revoking and re-editing: revoking records the message body before
 * the request starts, so re-editing can later restore it.
 */
package app.social.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import com.dalvanix.wanxiang.data.social.DraftStore
import com.dalvanix.wanxiang.data.social.MsgEntity
import com.dalvanix.wanxiang.data.social.Social
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class MessageListItem(
    private val messages: List<MsgEntity>,
    private val selfId: String,
    private val pendingRevokes: MutableMap<String, String>,
    private val selectedId: String?,
    private val messagesState: State<List<MsgEntity>>,
    private val selectedIdState: MutableState<String?>,
    private val scope: CoroutineScope,
    private val conversationId: String,
    private val menuState: MutableState<MsgEntity?>,
    private val actions: ActivityResultLauncher<Intent>,
    private val clipboard: ClipboardManager,
    private val replyState: MutableState<MsgEntity?>,
    private val likeState: MutableState<MsgEntity?>,
    private val likeCountState: MutableState<Any?>,
    private val context: Context,
    private val inputState: MutableState<String>,
    private val expandState: MutableState<MsgEntity?>,
    private val expandCountState: MutableState<Any?>,
    private val deleteState: MutableState<MsgEntity?>,
    private val recallState: MutableState<MsgEntity?>,
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        val m = messages[index]
        val prev: MsgEntity? = messagesState.value.getOrNull(index - 1)
        // A time header appears for the first row, or when more than 300,000 ms (five minutes)
        // separate this message from the previous one. A gap of exactly 300,000 ms shows no
        // header.
        val showTime = prev == null || m.at - prev.at > 5 * 60_000L
        // A blank replyTo means no quote. Otherwise the quoted message is searched for in the
        // current list, and reply stays null if it is not found there.
        val reply: MsgEntity? = if (m.replyTo.isBlank()) null
        else messagesState.value.firstOrNull { it.id == m.replyTo }
        val mine = m.sender == selfId
        // 自己发出、已标记撤回、发出不到两分钟且仍在待撤回表中的消息
        val pending = mine && m.revoked > 0 &&
                System.currentTimeMillis() - m.at < 120_000L &&
                pendingRevokes.containsKey(m.id)
        // highlighted reads selectedIdState during composition, so it follows later changes.
        // isPinned and onPin use the selectedId value passed into the constructor, and onPin turns
        // a null selectedId into an empty string. Callbacks wrapped in remember(m) are rebuilt
        // only when the message changes.
        MessageRow(
            msg = m, myId = selfId, showTime = showTime, quoted = reply,
            highlighted = selectedIdState.value == m.id, canReedit = pending,
            onRetry = { scope.launch { RetrySendMessage(m, conversationId)() } },
            onImageClick = remember(m) { { menuState.value = m } },
            onOpenUrl = { url ->
                // If no app can handle the link, a toast is shown instead of crashing.
                try {
                    actions.launch(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                } catch (e: Exception) {
                    Social.toast("没有可打开此链接的应用")
                }
            },
            onCopy = { clipboard.setText(AnnotatedString(m.body)); Social.toast("已复制") },
            onReply = remember(m) { { replyState.value = m } },
            onForward = remember(m) { MessageSelectHandler(m, likeState, likeCountState, 0) },
            onReedit = {
                val raw = pendingRevokes[m.id]
                if (raw != null) {
                    // The restored text is capped at 2000 characters. The draft saved next reads
                    // the capped value back from inputState, so the stored draft matches the input
                    // field.
                    inputState.value = raw.take(2000)
                    DraftStore.save(context, conversationId, inputState.value)
                    Social.toast("已回填原文，可修改后重发")
                }
            },
            onRevoke = { pendingRevokes[m.id] = m.body; scope.launch(block = RevokeMessageAction(m)) },
            isPinned = selectedId == m.id,
            onEdit = remember(m) { MessageSelectHandler(m, expandState, expandCountState, 1) },
            onReport = remember(m) { { deleteState.value = m } },
            onToggleReaction = { msg, emoji, reacted -> scope.launch { toggleReactionCoroutine(emoji, msg, reacted) } },
            onPin = { scope.launch { pinMessageCoroutine(conversationId, m, selectedId.orEmpty()) } },
            onShowDetail = remember(m) { { recallState.value = m } },
        )
    }
}
