/*
 * Rejects repeat taps with a shared busy flag that is set before any work starts. It then hands
 * the block, onFailure, the error state and the flag to apiCallCoroutine. toUserMessage picks the
 * text shown for a failure.
 */
package app.social.ui

import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.data.social.ApiException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 空闲时才发起：[busy] 为 true 时忽略重复点击；否则置忙并在 [scope] 中执行 [block]，
 * 失败把提示写进 [error]（并交给 [onFailure]），结束后清忙（见 [apiCallCoroutine]）。
 */
fun requestCodeIfIdle(
    scope: CoroutineScope,
    busy: MutableState<in Boolean>,
    error: MutableState<in String>,
    block: suspend () -> Unit,
) = requestCodeIfIdle(scope, busy, error, block, null)

fun requestCodeIfIdle(
    scope: CoroutineScope,
    busy: MutableState<in Boolean>,
    error: MutableState<in String>,
    block: suspend () -> Unit,
    onFailure: ((Exception) -> Unit)?,
) {
    // busy is MutableState<in Boolean>, so its value reads back as Any? and must be compared with
    // true. A tap while busy returns here and launches nothing.
    if (busy.value == true) return
    // The flag is set on the caller's thread before launch, so a second tap that arrives before
    // the coroutine starts is already rejected.
    busy.value = true
    scope.launch { apiCallCoroutine(block, onFailure, error, busy) }
}

/** 给用户看的错误提示：接口错误用服务端原话，其余用异常信息或通用文案。 */
fun toUserMessage(e: Throwable): String =
    (e as? ApiException)?.message ?: e.message?.takeIf { it.isNotBlank() } ?: "操作失败，请重试"
