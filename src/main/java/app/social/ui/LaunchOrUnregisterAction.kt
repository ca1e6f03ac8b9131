package app.social.ui

import androidx.compose.runtime.MutableState
import androidx.work.impl.constraints.ConstraintListener
import androidx.work.impl.constraints.controllers.ConstraintController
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
            0 -> (arg0 as CoroutineScope).launch(block = LoadMoreMomentsJob(arg1 as MutableState<Boolean>))
            else -> {
                val tracker = (arg0 as ConstraintController<Any?>).tracker
                val listener = arg1 as ConstraintListener<Any?>
                // Removing the listener and checking for emptiness happen under one lock. A
                // listener added concurrently therefore cannot slip in between the check and
                // stopTracking.
                synchronized(tracker.lock) {
                    // Stops only if this listener was present. A repeated removal leaves tracking
                    // alone.
                    if (tracker.listeners.remove(listener) && tracker.listeners.isEmpty()) {
                        tracker.stopTracking()
                    }
                }
            }
        }
    }
}
