/*
 * Renders a card that lists the chat sessions of one bot and lets the user pick, create or close
 * them. The row list is built by adding a live entry for the current chat to `sessionList`, then
 * keeping only sessions whose `botId` equals `filterKey`. The new-session link gets a
 * `BackgroundPainter` and each row click gets an `ActionLambda3`. Both receive the same
 * `MutableState` holders this card reads, so their writes show up here on recomposition.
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.avatar.LinkText
import app.ui.avatar.pressable
import app.serial.ActionHandler
import app.ui.actions.ClearDataAction
import app.ui.actions.StateResetAction
import app.ui.actions.StoreUpdateAction
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.ChatMessage

/**
 * Implements `Function2<Composer, Int, Unit>` so an instance can be passed where composable
 * content is expected, carrying all captured state as constructor fields.
 */
class AiSessionsContent(
    private val chatSession: BotConfig?,
    private val accentColor: Color,
    private val appData: AppData,
    private val onCreate: ClearDataAction,
    private val chatInput: MutableState<String>,
    private val editState: MutableState<Any?>,
    private val sessionList: MutableState<List<AiSession>>,
    private val activeId: MutableState<String>,
    private val filterKey: MutableState<String>,
    private val closeState: MutableState<Any?>,
    private val onSelect: StoreUpdateAction
) : Function2<Composer, Int, Unit> {
    @Composable
    override fun invoke(composer: Composer, changed: Int) {
        // Falls back to "YAI" when there is no session or its name is blank.
        val name = chatSession?.name?.takeIf { !it.isBlank() } ?: "YAI"
        Column(
            Modifier.fillMaxWidth().clip(RoundedCornerShape(20.dp)).background(MaterialTheme.colorScheme.surface)
                .padding(18.dp), verticalArrangement = Arrangement.Top
        ) {
            Text("会话 · $name", style = MaterialTheme.typography.titleMedium)
            Text(
                "只显示当前机器人的会话；切换前会自动保存（仅本次打开有效）",
                Modifier.padding(top = 3.dp), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 10.sp
            )
            Spacer(Modifier.height(12.dp))
            LinkText(
                "新建会话",
                accentColor,
                BackgroundPainter(
                    onCreate,
                    chatInput,
                    editState,
                    appData,
                    sessionList,
                    activeId,
                    filterKey,
                    closeState
                )
            )
            Spacer(Modifier.height(10.dp))
            // The live entry is appended after the stored list, and `distinctBy` keeps the first
            // occurrence. So a stored session sharing `activeId` wins. For example, if stored
            // session "a" has 3 messages and the live chat has 5, the row for "a" shows 3. The
            // live entry drops messages whose role is "system".
            val list =
                (sessionList.value +
                    AiSession(
                        activeId.value,
                        "当前会话",
                        appData.chat.filterNot { it.role == "system" },
                        filterKey.value
                    )
                ).filter { it.botId == filterKey.value }
                    .distinctBy { it.sessionId }
            // Only the row whose `sessionId` matches `activeId` gets the accent tint at 10% alpha.
            // Every other row gets a faint `onSurface` tint.
            list.forEach { sess ->
                val bgActive = if (sess.sessionId == activeId.value) accentColor
                    .copy(alpha = 0.1f) else MaterialTheme.colorScheme.onSurface
                    .copy(alpha = 0.04f)
                Row(
                    Modifier.fillMaxWidth().clip(RoundedCornerShape(10.dp)).background(bgActive).pressable(
                        click = ActionLambda3(
                            sess,
                            activeId,
                            onCreate,
                            chatInput,
                            editState,
                            appData,
                            sessionList,
                            filterKey,
                            onSelect,
                            closeState
                        )
                    ).padding(horizontal = 12.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically
                ) {
                    // A null or blank title shows the generic label instead.
                    val ti = sess.title?.takeIf { !it.isBlank() } ?: "会话"
                    Text(ti, Modifier.weight(1f), fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    // A null message list is shown as a count of 0.
                    Text(
                        "${sess.messages?.size ?: 0} 条",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 11.sp
                    )
                    // The active session row never gets a delete link, so the live session cannot
                    // be removed from here.
                    if (sess.sessionId != activeId.value) {
                        Spacer(Modifier.width(8.dp))
                        LinkText("删除", MaterialTheme.colorScheme.error, ActionHandler(6, sessionList, sess))
                    }
                }
                Spacer(Modifier.height(6.dp))
            }
            Spacer(Modifier.height(8.dp))
            // `remember` keeps one `StateResetAction` instance across recompositions instead of
            // building a new one each time.
            LinkText(
                "关闭",
                MaterialTheme.colorScheme.onSurfaceVariant,
                remember { StateResetAction(closeState, 11) }
            )
        }
    }
}
