/*
 * Sends the chat input to the model and streams the reply. It posts the user message and an empty
 * assistant bubble, builds the prompt from a system line plus recent history, then launches
 * AiStreamLoader in the given scope. The reply builders, stop flags and Handler are created fresh
 * for each send and shared by the loader and the stop button's ChatActionLambda. That lambda is
 * stored in cancelState, and the launched job is stored in jobState.
 */
package app.ui.screens

import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.MutableState
import app.ui.actions.StoreUpdateAction
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.ChatMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref

class SendMessageAction(
    private val loggedIn: Boolean,
    private val onSend: StoreUpdateAction,
    private val scope: CoroutineScope,
    private val inputState: MutableState<String>,
    private val loadingState: MutableState<Boolean>,
    private val loginPromptState: MutableState<Boolean>,
    private val config: BotConfig?,
    private val appData: AppData,
    private val onReply: StoreUpdateAction,
    private val jobState: MutableState<Job?>,
    private val cancelState: MutableState<(() -> Unit)?>,
    private val apiBase: String,
    private val modelName: String,
    private val apiKey: String
) : () -> Unit {
    override fun invoke() {
        val text = inputState.value.trim().toString()
        // Blank input, or a reply that is still loading, ends the call with no changes. When the
        // user is logged out, only the login prompt is shown and the input is kept.
        if (text.isEmpty() || loadingState.value) return
        if (!loggedIn) {
            loginPromptState.value = true
            return
        }
        onSend(ChatMessage("user", text))
        onSend(ChatMessage("assistant", ""))  // 空气泡占位
        inputState.value = ""
        loadingState.value = true
        // 拼 system + 历史 + 当前
        val systemPrompt = config?.systemPrompt?.takeIf { it.isNotBlank() }
            ?: "你是 YAI，运行在「万象」里的助手。回答简洁、准确、直接，不说客套话。"
        val msgs = buildList {
            add(ChatMessage("system", systemPrompt))
            // History keeps the last 18 non-system messages; for example, 30 stored messages give
            // 18. With the system line and the current text, the prompt holds at most 20 entries.
            addAll(appData.chat.filter { it.role != "system" }.takeLast(18))
            add(ChatMessage("user", text))
        }
        val mainHandler = Handler(Looper.getMainLooper())
        val sb = StringBuilder()
        val rb = StringBuilder()
        val lastUiTs = Ref.LongRef()
        val cancelled = Ref.BooleanRef()
        val alive = AtomicBoolean(true)
        // 取消按钮：把本轮累积的 sb 结清作为最终回复
        cancelState.value = ChatActionLambda(cancelled, alive, sb, rb, onReply, jobState, cancelState, loadingState)

        val aiStreamLoader = AiStreamLoader(apiBase, modelName, apiKey, msgs, alive, mainHandler, cancelled, sb, rb, lastUiTs, onReply, loadingState, jobState, cancelState)
        jobState.value = scope.launch(block = aiStreamLoader)
    }
}
