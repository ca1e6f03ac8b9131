/*
 * Runs a suspending call and turns any failure except cancellation into a user message in
 * resultState, then passes it to onFailure; loadingState is set to false on every exit.
 */
package app.social.ui

import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.data.social.ApiException
import kotlinx.coroutines.CancellationException

suspend fun apiCallCoroutine(
    block: suspend () -> Unit,
    onFailure: ((Exception) -> Unit)?,
    resultState: MutableState<in String>,
    loadingState: MutableState<in Boolean>
) {
    try {
        block()
    } catch (e: ApiException) {
        resultState.value = toUserMessage(e)
        onFailure?.invoke(e)
    } catch (e: Exception) {
        // Cancellation is rethrown so the coroutine can stop, and the finally block still runs.
        if (e is CancellationException) throw e
        resultState.value = toUserMessage(e)
        onFailure?.invoke(e)
    }
    finally {
        loadingState.value = false
    }
}
