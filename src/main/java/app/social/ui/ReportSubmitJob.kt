/*
 * Submits a report with the reason's current value and shows a toast for the outcome.
 */
package app.social.ui

import androidx.compose.runtime.State
import com.dalvanix.wanxiang.data.social.Social

suspend fun ReportSubmitJob(onReported: () -> Unit, targetType: String, targetId: String, reasonState: State<String>) {
    // A thrown exception counts as failure, the same as false.
    val ok = runCatching { Social.report(targetType, targetId, reasonState.value) }.getOrDefault(false)
    Social.toast(if (ok) "举报已提交，感谢反馈" else "举报提交失败，请重试")
    // Runs on both success and failure.
    onReported()
}
