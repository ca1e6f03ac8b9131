package app.social.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Two behaviours chosen by mode: 0 handles confirming a saved recovery code, and any other value
 * takes the launch branch.
 */
class RecoveryActionLambda(private val mode: Int, private val scope: CoroutineScope, private val savedState: MutableState<Boolean>, private val action: () -> Unit, private val errorState: MutableState<String>, private val confirmedState: MutableState<Boolean>, private val context: Context, private val pendingState: MutableState<String>, private val loadingState: MutableState<String>, private val resultState: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        when (mode) {
            // Nothing proceeds until savedState is true. Once confirmed, login runs as a busy task
            // reporting into resultState and errorState; otherwise action runs directly.
            0 -> if (!savedState.value) errorState.value = "请先确认已保存恢复码" else if (confirmedState.value) runBusyTask(scope, resultState, errorState, null, LoginAction(context, action, pendingState, loadingState, confirmedState, savedState)) else action()
            // savedState doubles as a guard so the task is launched only once
            else -> if (!savedState.value) { savedState.value = true; scope.launch { PublishMomentLambda(action, errorState, confirmedState, context, pendingState, loadingState, resultState, savedState)() } }
        }
    }
}
