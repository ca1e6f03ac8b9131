package app.social.ui

import android.content.Context
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.social.actions.ConfirmClickAction
import kotlinx.coroutines.CoroutineScope

/** Confirm button content for a dialog on the account security screen. */
internal fun AccountSecurityLambda(
    context: Context,
    scope: CoroutineScope,
    dialogVisible: MutableState<Boolean>,
    label: String,
    oldPwState: MutableState<String>,
    newPwState: MutableState<String>,
    confirmState: MutableState<String>,
): @Composable () -> Unit = {
    TextButton(
        onClick = ConfirmClickAction(
            context,
            scope,
            dialogVisible,
            label,
            oldPwState,
            newPwState,
            confirmState,
        ),
        content = PasswordDialogLambdas.confirmButtonContent,
    )
}

/** Starts a password change from the entered old and new password. */
internal fun AccountSecurityLambda(
    scope: CoroutineScope,
    dialogVisible: MutableState<Boolean>,
    oldPwState: MutableState<String>,
    newPwState: MutableState<String>,
    confirmState: MutableState<String>,
    requestState: MutableState<String>,
    statusState: MutableState<String>,
): (String, String) -> Unit = { oldPw, newPw ->
    requestCodeIfIdle(
        scope,
        requestState,
        statusState,
        ChangePasswordCoroutine(
            oldPw = oldPw,
            newPw = newPw,
            dialogVisible = dialogVisible,
            oldPwState = oldPwState,
            newPwState = newPwState,
            confirmState = confirmState,
        ),
    )
}
