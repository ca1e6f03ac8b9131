/*
 * Leaves a conversation through Social, then calls onSuccess. A throw from either call is shown in
 * errorState as the ApiException message, or as fallback text.
 */
package app.social.ui

import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.data.social.ApiException
import com.dalvanix.wanxiang.data.social.Social
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

class LeaveConvCoroutine(val convId: String, val onSuccess: () -> Unit, val errorState: MutableState<String?>) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        try {
            Social.leaveConv(convId)
            onSuccess()
        } catch (e: CancellationException) {
            // Rethrown so that cancelling the coroutine is not reported as a failure.
            throw e
        } catch (e: Throwable) {
            errorState.value = (e as? ApiException)?.message ?: "退群失败"
        }
    }
}
