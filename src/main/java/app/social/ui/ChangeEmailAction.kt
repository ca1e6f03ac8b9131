/*
 * Binds the new email with its code and password, then clears the email field and posts a success
 * message.
 */
package app.social.ui

import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.data.social.Social

class ChangeEmailAction(
    private val email: String,
    private val code: String,
    private val password: String,
    private val emailInput: MutableState<String>,
    private val message: MutableState<String>,
) : suspend () -> Unit {
    override suspend fun invoke() {
        // If this call throws, the lines below never run, so the field and message keep their old
        // values.
        Social.bindEmail(email, code, password)
        emailInput.value = ""
        message.value = "邮箱已更换"
    }
}
