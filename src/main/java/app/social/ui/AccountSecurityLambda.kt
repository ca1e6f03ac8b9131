package app.social.ui

import android.content.Context
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.core.AppLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Confirm button content of the app-lock dialog on the account security screen: checks the
 * passcode for the action [label], then opens that action.
 */
internal fun AccountSecurityLambda(
    context: Context,
    scope: CoroutineScope,
    dialogVisible: MutableState<String?>,
    label: String,
    oldPwState: MutableState<String>,
    newPwState: MutableState<String>,
    confirmState: MutableState<String>,
): @Composable () -> Unit = {
    // oldPwState holds the passcode typed, newPwState receives the unlocked action and
    // confirmState the error. While the lock's cooldown runs no check is made.
    TextButton(onClick = {
        val cooldown = AppLock.cooldownLeft(context)
        if (cooldown > 0) confirmState.value = "尝试过多，请等待 ${cooldown / 1000} 秒"
        else scope.launch { UnlockCoroutine(context, label, oldPwState, newPwState, dialogVisible, confirmState) }
    }) {
        Text("验证")
    }
}

/** Starts a password change from the entered new password and its confirmation. */
internal fun AccountSecurityLambda(
    scope: CoroutineScope,
    dialogVisible: MutableState<Boolean>,
    oldPwState: MutableState<String>,
    newPwState: MutableState<String>,
    confirmState: MutableState<String>,
    requestState: MutableState<Boolean>,
    statusState: MutableState<String>,
    onDone: (String) -> Unit,
): (String, String) -> Unit = { newPw, _ ->
    statusState.value = ""
    requestCodeIfIdle(
        scope,
        requestState,
        statusState,
        ChangePasswordCoroutine(
            oldPw = oldPwState.value,
            newPw = newPw,
            dialogVisible = dialogVisible,
            oldPwState = oldPwState,
            newPwState = newPwState,
            confirmState = confirmState,
            onDone = onDone,
        ),
    )
}
