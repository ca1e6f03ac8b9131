package app.ui.screens

import android.content.Context
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import com.dalvanix.wanxiang.core.AppLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * Checks the entered password on a background dispatcher. On success the failure count is reset
 * and [onSuccess] runs; otherwise the failure is recorded, a message is shown, the input is
 * cleared and the field shakes.
 */
suspend fun passwordVerifyCoroutine(
    context: Context,
    haptic: HapticFeedback,
    onSuccess: () -> Unit,
    shakeAnimation: Animatable<Float, AnimationVector1D>,
    password: String,
    isChecking: MutableState<Boolean>,
    message: MutableState<String>,
    failureCountdown: MutableIntState,
    inputText: MutableState<String>,
) {
    // Verification runs on another dispatcher. The state writes below happen back on the caller's
    // context.
    val ok = withContext(Dispatchers.Default,
        AppLockVerifier(context, password, null) as suspend CoroutineScope.() -> Boolean
    )
    // Cleared before branching, so checking ends on both success and failure.
    isChecking.value = false
    if (ok) {
        AppLock.resetFailures(context)
        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
        onSuccess()
    } else {
        val wait = AppLock.noteFailure(context)
        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
        // wait is in milliseconds and integer division truncates: 15000 shows 15 seconds, 1500
        // shows 1. A wait of 0 gives the plain wrong-password message.
        message.value = if (wait > 0L) "尝试次数过多，请等待 ${wait / 1000} 秒" else "口令不正确"
        failureCountdown.intValue = wait.toInt()
        inputText.value = ""
        shake(shakeAnimation)
    }
}
