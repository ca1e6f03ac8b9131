package app.ui.screens

import android.os.Handler
import android.os.SystemClock
import app.ui.common.UpdateRunnable
import com.dalvanix.wanxiang.core.AiClient
import kotlin.jvm.internal.Ref

/**
 * 流式回调的"主线程节流更新"处理器。
 *
 * 每收到一个 [AiClient.Delta]，先把 content/reasoning 增量追加到共享的 StringBuilder，
 * 然后用 [SystemClock.uptimeMillis] 与 [lastUpdateMs] 比较，距上次刷新超过 70ms 时
 * 才向主线程投递一次 UI 刷新。
 *
 * 当 [cancelled] 为 true 后，后续到达的 Delta 直接丢弃。
 */
internal class StreamDeltaHandler(
    private val cancelled: Ref.BooleanRef,
    private val contentSB: StringBuilder,
    private val reasoningSB: StringBuilder,
    private val lastUpdateMs: Ref.LongRef,
    private val mainHandler: Handler,
    private val updateUi: (String) -> Unit,
) : (AiClient.Delta) -> Unit {
    override fun invoke(delta: AiClient.Delta) {
        // Once cancelled, deltas are dropped before being appended, so both builders stop growing.
        if (cancelled.element) return
        contentSB.append(delta.content)
        reasoningSB.append(delta.reasoning)

        val now = SystemClock.uptimeMillis()
        // The window must be strictly over 70 ms. With the last post at 1000, a delta at 1070 is
        // held and one at 1071 posts.
        if (now - lastUpdateMs.element > 70) {
            lastUpdateMs.element = now
            // Snapshots are taken here, so the posted runnable gets fixed strings rather than the
            // builders.
            val c = contentSB.toString()
            val r = reasoningSB.toString()
            mainHandler.post(UpdateRunnable(cancelled, updateUi, c, r, 4))
        }
    }
}
