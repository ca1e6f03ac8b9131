package app.social.ui

import androidx.compose.runtime.MutableState
import androidx.work.impl.constraints.ConstraintListener
import androidx.work.impl.constraints.trackers.ConstraintTracker
import app.constraints.ConstraintController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// kind 0: launches LoadMoreMomentsJob in the given scope.
// Any other kind: removes a listener from a constraint tracker and stops tracking once none is left.
internal class LaunchOrUnregisterAction(
    val kind: Int,
    val arg0: Any?,
    val arg1: Any?,
) : Function0<Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            0 -> (arg0 as CoroutineScope).launch { LoadMoreMomentsJob(arg1 as MutableState<Boolean>)(this) }
            else -> {
                val tracker = (arg0 as ConstraintController).tracker as ConstraintTracker<Any?>
                val listener = arg1 as ConstraintListener<Any?>
                // The tracker removes the listener and checks for emptiness under its own lock, and
                // stops tracking only if this listener was the last one present.
                tracker.removeListener(listener)
            }
        }
    }
}
