/*
 * Deletes the account, empties the input, logs out, then calls onComplete; if the delete throws,
 * the later steps are skipped.
 */
package app.social.ui

import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.data.social.Social

suspend fun deleteAccountCoroutine(
    userId: String,
    onComplete: () -> Unit,
    inputState: MutableState<String>
) {
    Social.deleteAccount(userId)
    inputState.value = ""
    Social.logout()
    onComplete()
}
