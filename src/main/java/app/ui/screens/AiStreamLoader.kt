/*
 * Runs one streaming AI request. AiClient.stream receives the connection settings, the prompt, the
 * list flag and a StreamDeltaHandler. That handler is built from the shared inFlight ref, the two
 * StringBuilders, the timestamp ref, the Handler and store. After stream returns, its result goes
 * to a ChatReplyFinisher that reuses the same refs, builders and store. The per-delta path and the
 * final step therefore work on one shared state.
 */
package app.ui.screens

import android.os.Handler
import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.core.AiClient
import com.dalvanix.wanxiang.data.ChatMessage
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref

/**
 * 发起流式 AI 请求并在完成后提交结果。
 *
 * 流式增量交给 [StreamDeltaHandler] 节流刷新；请求结束后把结果投递到主线程，
 * 由 [ChatReplyFinisher] 收尾。
 */
internal class AiStreamLoader(
    private val base: String, private val model: String,
    private val key: String, private val prompt: List<ChatMessage>,
    private val list: AtomicBoolean, private val handler: Handler,
    private val inFlight: Ref.BooleanRef, private val showReasoning: StringBuilder,
    private val setReplyBackground: StringBuilder, private val handlerLastUpdateMs: Ref.LongRef,
    private val store: (String) -> Unit, private val fallback: MutableState<Boolean>,
    private val reply: MutableState<String>, private val rememberScaffoldState: MutableState<String>,
) {
    suspend fun run() {
        // run suspends here until stream returns.
        val s = AiClient.stream(base, key, model, prompt,
            StreamDeltaHandler(inFlight, showReasoning, setReplyBackground, handlerLastUpdateMs,
                handler, store),
            list)
        // The finisher is posted only after stream returns, so on the same Handler it is queued
        // behind any refresh the delta handler has already posted.
        handler.post(ChatReplyFinisher(inFlight, showReasoning, setReplyBackground,
            store, s, fallback, reply, rememberScaffoldState))
    }
}
