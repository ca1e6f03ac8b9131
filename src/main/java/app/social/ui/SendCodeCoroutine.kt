/*
 * Requests a phone verification code for the full number built from the region and local number.
 * On success it stores any returned code and starts a 60-second countdown. On failure it shows an
 * error text.
 */
package app.social.ui

import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.data.social.ApiException
import com.dalvanix.wanxiang.data.social.Social

suspend fun sendCodeCoroutine(
    errorMessage: MutableState<String>,
    region: MutableState<Dial>,
    phoneNumber: MutableState<String>,
    sentCode: MutableState<String>,
    countdown: MutableState<Int>,
) {
    // Clears the previous error first, so a retry that succeeds leaves no stale message.
    errorMessage.value = ""
    try {
        val full = fullNumber(
            phoneNumber.value,
            region.value,
        )
        val code = Social.issueCode(
            "phone",
            full,
        )
        // A blank code leaves the earlier sentCode value unchanged.
        if (!code.isBlank()) {
            sentCode.value = code
        }
        // The countdown starts only after the request succeeds, so a failure leaves it as it was.
        countdown.value = 60
    } catch (err: Throwable) {
        // Uses the message only from an ApiException. Any other error, or a null message, falls
        // back to a fixed Chinese text.
        val message = (err as? ApiException)?.message ?: "发送失败"
        errorMessage.value = message
    }
}
