package app.social.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda

class ContactActionClick(val context: Context, val userState: MutableState<*>, val phoneState: MutableState<String>, val emailState: MutableState<String>, val passwordState: MutableState<String>, val kind: Int) : Lambda<Unit>(0), kotlin.jvm.functions.Function0<kotlin.Unit> {
    override fun invoke() {
        // Maps kind to an action name. Any kind above 3, or below 0, becomes "rekey".
        val actionName = when (kind) {
            0 -> "delete"
            1 -> "phone"
            2 -> "email"
            3 -> "pwd"
            else -> "rekey"
        }
        // All kinds share one handler and differ only by name.
        applyLockChoice(context, userState, phoneState, emailState, passwordState, actionName)
    }
}
