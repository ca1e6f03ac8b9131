package app.social.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// kind 0: launches LoadMoreMomentsJob in the given scope.
internal class LaunchOrUnregisterAction(
    val kind: Int,
    val arg0: Any?,
    val arg1: Any?,
) : Function0<Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            else -> (arg0 as CoroutineScope).launch { LoadMoreMomentsJob(arg1 as MutableState<Boolean>)(this) }
        }
    }
}
