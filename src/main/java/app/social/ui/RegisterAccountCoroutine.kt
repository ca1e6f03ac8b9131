/*
 * Registers an account and moves the screen to the recovery route. It calls Social.register with
 * the number from fullNumber, the trimmed password, confirmation and code, and the phone as typed.
 * It writes the result into loadingState, clears both flags, then saves that same number as the
 * last account.
 */
package app.social.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.data.social.Session
import com.dalvanix.wanxiang.data.social.Social

internal class RegisterAccountCoroutine(
    private val context: Context,
    private val nameState: MutableState<Dial>,
    private val accountState: MutableState<String>,
    private val passwordState: MutableState<String>,
    private val confirmState: MutableState<String>,
    private val phoneState: MutableState<String>,
    private val codeState: MutableState<String>,
    private val loadingState: MutableState<String>,
    private val errorState: MutableState<Boolean>,
    private val successState: MutableState<Boolean>,
    private val routeState: MutableState<String>
) {
    suspend operator fun invoke() {
        // A null result is stored as an empty string; if register throws, none of the later steps
        // run.
        loadingState.value = Social.register(
            fullNumber(accountState.value, nameState.value),
            passwordState.value.trim(),
            confirmState.value.trim(),
            phoneState.value,
            codeState.value.trim()
        ).orEmpty()
        errorState.value = false
        successState.value = false
        Session.saveLastAccount(context, fullNumber(accountState.value, nameState.value))
        routeState.value = "recovery"
    }
}
