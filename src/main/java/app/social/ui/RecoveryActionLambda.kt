package app.social.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Two behaviours chosen by mode: 0 handles confirming a saved recovery code, and any other value
 * publishes a moment. The state fields hold other types per mode (see each branch).
 */
@Suppress("UNCHECKED_CAST")
class RecoveryActionLambda(private val mode: Int, private val scope: CoroutineScope, private val savedState: MutableState<Boolean>, private val action: () -> Unit, private val errorState: MutableState<*>, private val confirmedState: MutableState<*>, private val context: Context, private val pendingState: MutableState<*>, private val loadingState: MutableState<*>, private val resultState: MutableState<*>) : () -> Unit {
    override fun invoke() {
        when (mode) {
            // Nothing proceeds until savedState is true. Once confirmed, login runs as a busy task
            // reporting into resultState and errorState; otherwise action runs directly.
            // Here errorState, pendingState and loadingState hold Strings (error, account,
            // password) and confirmedState and resultState Booleans.
            0 -> if (!savedState.value) (errorState as MutableState<String>).value = "请先确认已保存恢复码"
                else if ((confirmedState as MutableState<Boolean>).value) requestCodeIfIdle(scope, resultState as MutableState<Boolean>, errorState as MutableState<String>, { LoginAction(context, action, pendingState as MutableState<String>, loadingState as MutableState<String>, confirmedState, savedState) })
                else action()
            // savedState is the posting flag and doubles as a guard so the task is launched only
            // once; the other states hold the images, upload statuses, video, text and visibility.
            else -> if (!savedState.value) { savedState.value = true; scope.launch { PublishMomentLambda(action, errorState as MutableState<List<android.net.Uri>>, confirmedState as MutableState<List<String>>, context, pendingState as MutableState<android.net.Uri?>, loadingState as MutableState<String>, resultState as MutableState<String>, savedState)(this) } }
        }
    }
}
