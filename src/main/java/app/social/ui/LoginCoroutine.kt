/*
 * Logs in with the password read from passwordState at call time, then saves the account as the
 * last one used and calls onLoggedIn; if login throws, both later steps are skipped.
 */
package app.social.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.data.social.Session
import com.dalvanix.wanxiang.data.social.Social

internal suspend fun loginCoroutine(
    account: String,
    totp: String,
    context: Context,
    onLoggedIn: () -> Unit,
    passwordState: MutableState<String>
) {
    Social.login(account, passwordState.value, totp)
    Session.saveLastAccount(context, account)
    onLoggedIn()
}
