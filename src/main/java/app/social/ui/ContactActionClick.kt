/*
 * Maps a click on an account action to an action name and gates that action behind the app lock
 * through applyLockChoice.
 */
package app.social.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.core.AppLock

class ContactActionClick(val context: Context, val userState: MutableState<String?>, val phoneState: MutableState<String>, val emailState: MutableState<String>, val passwordState: MutableState<String>, val kind: Int) : () -> Unit {
    override fun invoke() {
        // Kinds 0 to 3 name fixed actions; every other kind, negative ones included, becomes
        // rekey.
        val actionName = when (kind) {
            0 -> "delete"
            1 -> "phone"
            2 -> "email"
            3 -> "pwd"
            else -> "rekey"
        }
        // Binding is by position: phoneState and emailState are cleared, userState takes the
        // pending action and passwordState takes the unlocked one.
        applyLockChoice(context, userState, phoneState, emailState, passwordState, actionName)
    }
}

/**
 * 敏感操作前的应用锁检查：清空口令输入与提示；设了应用锁就把操作记为待验证（[pendingState]），
 * 否则直接打开该操作（[unlockedState]）。
 */
fun applyLockChoice(
    context: Context,
    pendingState: MutableState<String?>,
    inputState: MutableState<String>,
    errorState: MutableState<String>,
    unlockedState: MutableState<String>,
    action: String,
) {
    inputState.value = ""
    errorState.value = ""
    if (AppLock.isSet(context)) pendingState.value = action else unlockedState.value = action
}
