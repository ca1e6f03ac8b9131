/*
 * Checks the typed passcode off the main thread, then updates the lock state on the caller's
 * context.
 */
package app.social.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.core.AppLock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun UnlockCoroutine(
    context: Context,
    passcode: String,
    passcodeInput: MutableState<String>,
    unlockedKey: MutableState<String>,
    pendingKey: MutableState<String?>,
    errorMessage: MutableState<String>
) {
    val valid = withContext(Dispatchers.IO) {
        AppLock.verify(context, passcodeInput.value)
    }
    if (valid) {
        AppLock.resetFailures(context)
        // Stores the passcode argument rather than the typed input, and clearing pendingKey ends
        // the pending unlock.
        unlockedKey.value = passcode
        pendingKey.value = null
    } else {
        AppLock.noteFailure(context)
        errorMessage.value = "口令不正确，请重试"
        // Failure clears the input so the next try starts empty.
        passcodeInput.value = ""
    }
}
