package app.constraints

import androidx.work.impl.constraints.ConstraintsState
import androidx.work.impl.constraints.trackers.ConstraintTracker
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import app.social.ui.LaunchOrUnregisterAction

internal class ConstraintTrackerCollector(
    private val controller: ConstraintController,
) {

    suspend fun collect(value: ProducerScope<ConstraintsState>) {
        val listener = ConditionalEmitter(controller, value)
        @Suppress("UNCHECKED_CAST")
        val tracker = controller.tracker as ConstraintTracker<Any>
        // The first listener reads the current state and starts tracking; each newly added
        // listener gets the current value at once, a duplicate add emits nothing.
        tracker.addListener(listener)
        // Suspends until the channel is closed.
        value.awaitClose(
            LaunchOrUnregisterAction(1, controller, listener),
        )
    }
}
