/*
 * Watches the constraint controllers that apply to one WorkSpec and reports their combined state
 * to the listener whenever that state changes.
 */
package app.work.constraints

import androidx.work.impl.constraints.ConstraintsState
import androidx.work.impl.constraints.OnConstraintsStateChangedListener
import androidx.work.impl.constraints.WorkConstraintsTracker
import androidx.work.impl.model.WorkSpec
import app.constraints.ConstraintTrackerCollector
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.combineTransform
import kotlinx.coroutines.flow.distinctUntilChanged

class WorkConstraintsFlow(private val tracker: WorkConstraintsTracker, private val spec: WorkSpec, private val listener: OnConstraintsStateChangedListener) {
    suspend fun run() {
        // Each applicable controller becomes its own channel flow, fed by a
        // ConstraintTrackerCollector.
        val flows = tracker.controllers.filter { it.appliesTo(spec) }.map { channelFlow<ConstraintsState> { ConstraintTrackerCollector(it).collect(this) } }
        // distinctUntilChanged suppresses a report when a controller updates but the combined
        // state stays the same.
        combineTransform(flows) { values -> ConstraintsEmitter(this, values).run() }.distinctUntilChanged().collect { listener.onConstraintsStateChanged(spec, it) }
    }
}
