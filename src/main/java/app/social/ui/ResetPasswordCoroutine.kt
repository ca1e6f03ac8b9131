/*
 * Resets the password using the trimmed account and password and the untrimmed code, then stores
 * the reply in resultState2, with null stored as empty. After that it sets success and switches
 * modeState to "recovery"; if the call throws, every state stays unchanged.
 */
package app.social.ui

import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.data.social.Social

internal suspend fun resetPasswordCoroutine(
    accountState: MutableState<String>,
    passwordState: MutableState<String>,
    codeState: MutableState<String>,
    resultState2: MutableState<String>,
    successState: MutableState<Boolean>,
    modeState: MutableState<String>
) {
    val account = accountState.value.trim()
    val password = passwordState.value.trim()
    val code = codeState.value
    resultState2.value = Social.resetPassword(account, code, password).orEmpty()
    successState.value = true
    modeState.value = "recovery"
}
