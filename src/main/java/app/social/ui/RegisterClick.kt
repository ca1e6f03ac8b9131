/*
 * Validates a registration form held in Compose states and submits it once every check passes.
 * invoke checks the server result first, then the account against the selected region, then the
 * remaining fields in a fixed order. The first failing message goes to errorState and processing
 * stops. When everything passes, it hands a block to requestCodeIfIdle along with the scope,
 * submitState and errorState. That block registers, stores the returned recovery value, clears
 * loading, saves the full account number and switches modeState to "recovery".
 */
package app.social.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.core.Pwd
import com.dalvanix.wanxiang.data.social.Session
import com.dalvanix.wanxiang.data.social.Social
import kotlinx.coroutines.CoroutineScope

/** 校验注册表单，全部通过后提交注册。 */
class RegisterClick(
    private val resultState: MutableState<String>,
    private val errorState: MutableState<String>,
    private val regionState: MutableState<Dial>,
    private val accountState: MutableState<String>,
    private val passwordState: MutableState<String>,
    private val emailState: MutableState<String>,
    private val nicknameState: MutableState<String>,
    private val confirmPasswordState: MutableState<String>,
    private val inviteCodeState: MutableState<String>,
    private val context: Context,
    private val recoveryState: MutableState<String>,
    private val modeState: MutableState<String>,
    private val loadingState: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val submitState: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        // Any result other than exactly "ok" stops registration before a single field is checked.
        if (resultState.value != "ok") {
            errorState.value = "服务器不可用，请检查网络或服务端地址"
            return
        }

        val account = accountState.value
        val accountError = validationError(account, regionState.value)
        if (accountError != null) {
            errorState.value = accountError
            return
        }

        val password = passwordState.value
        val email = emailState.value
        val nickname = nicknameState.value
        val confirm = confirmPasswordState.value
        val invite = inviteCodeState.value

        // The password rule is evaluated before the when block even if an earlier branch ends up
        // winning. Its message is shown only when email and nickname are both filled.
        val passwordError = Pwd.ruleOk(password)
        // The first matching branch wins. For example, a blank email combined with mismatched
        // passwords reports only the email message.
        when {
            email.isBlank() -> errorState.value = "请填邮箱"
            nickname.isBlank() -> errorState.value = "请填昵称"
            passwordError != null -> errorState.value = passwordError
            password != confirm -> errorState.value = "两次密码不一致"
            invite.isBlank() -> errorState.value = "请填邀请码"
            else -> requestCodeIfIdle(scope, submitState, errorState, {
                // Inside the block the values are read again from the states rather than from the
                // locals above. Email, nickname and invite are trimmed, while the password is sent
                // exactly as typed. A null result from register is stored as an empty string.
                recoveryState.value = Social.register(
                    phone = fullNumber(accountState.value, regionState.value),
                    email = emailState.value.trim(),
                    nickname = nicknameState.value.trim(),
                    password = passwordState.value,
                    invite = inviteCodeState.value.trim(),
                ).orEmpty()
                // Reached only if register returns normally; a thrown error skips the toast, the
                // saved account and the recovery step too.
                loadingState.value = false
                Social.toast("注册成功")
                // The account saved here is built by the same fullNumber call that produced the
                // phone value sent to register.
                Session.saveLastAccount(context, fullNumber(accountState.value, regionState.value))
                modeState.value = "recovery"
            })
        }
    }
}
