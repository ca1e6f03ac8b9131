package app.constraints

import androidx.work.impl.constraints.trackers.f_2
import androidx.work.impl.constraints.trackers.g_2
import androidx.work.v_2
import app.channels.ProducerChannel
import app.coroutines.ChannelAwaits
import app.social.ui.LaunchOrUnregisterAction

internal class ConstraintTrackerCollector(
    private val controller: ConstraintController,
) {

    suspend fun collect(value: ProducerChannel) {
        val listener = ConditionalEmitter(controller, value)
        @Suppress("UNCHECKED_CAST")
        val tracker = controller.tracker as f_2<Any>
        // Holding tracker.c keeps the add, the first-entry setup and the initial emit together as
        // one step.
        synchronized(tracker.c) {
            if (tracker.d.add(listener)) {
                // Only the first entry reads a() and calls c(). Later entries reuse the stored e.
                if (tracker.d.size == 1) {
                    tracker.e = tracker.a()
                    v_2.d()
                        .a(g_2.a, "${tracker.javaClass.simpleName}: initial state = ${tracker.e}")
                    tracker.c()
                }
                // A newly added listener gets the current value at once. A duplicate add emits
                // nothing.
                listener.emit(tracker.e)
            }
        }
        // Suspends until the channel is closed.
        ChannelAwaits.suspendUntilClosed(
            value,
            LaunchOrUnregisterAction(1, controller, listener),
        )
    }
}
