/*
 * Requests an email verification code, stores the returned challenge id and sets a 60-second
 * cooldown value. On failure it puts an error text into shared state instead.
 */
package app.social.ui

import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.data.social.ApiException
import com.dalvanix.wanxiang.data.social.Social
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

class SendEmailCodeJob(
    private val errorMessage: MutableState<String>,
    private val email: MutableState<String>,
    private val challengeId: MutableState<String>,
    private val cooldownSeconds: MutableState<Int>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        errorMessage.value = ""
        try {
            val value = email.value
            val s = Social.issueCode("email", value)
            // A blank result keeps the previous challenge id but still sets the cooldown.
            if (!s.isBlank()) {
                challengeId.value = s
            }
            cooldownSeconds.value = 60
        } catch (e: Throwable) {
            // Cancellation is rethrown so the coroutine still stops. Other errors only set the
            // message, using an ApiException's message when it has one and a fixed text otherwise.
            if (e is CancellationException) throw e
            val apiError = e as? ApiException
            val message = apiError?.message ?: "发送失败"
            errorMessage.value = message
        }
    }
}
