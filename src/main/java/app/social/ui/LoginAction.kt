/*
 * Signs in with the trimmed phone number and the raw password, then saves that phone as the last
 * account. After that it ends loading, hides the dialog and runs onSuccess.
 */
package app.social.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.data.social.Session
import com.dalvanix.wanxiang.data.social.Social

internal suspend fun LoginAction(
    context: Context,
    onSuccess: () -> Unit,
    phoneState: MutableState<String>,
    passwordState: MutableState<String>,
    loadingState: MutableState<Boolean>,
    dialogVisible: MutableState<Boolean>,
) {
    // If login throws, every later step is skipped.
    Social.login(phoneState.value.trim(), passwordState.value)
    Session.saveLastAccount(context, phoneState.value.trim())
    loadingState.value = false
    dialogVisible.value = false
    onSuccess()
}
