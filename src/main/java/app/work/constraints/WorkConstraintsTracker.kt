/*
 * Starts constraint monitoring for one WorkSpec on the given dispatcher and returns a Job that
 * stops it.
 */
package app.work.constraints

import androidx.work.Logger
import androidx.work.impl.constraints.OnConstraintsStateChangedListener
import androidx.work.impl.constraints.WorkConstraintsTracker
import androidx.work.impl.model.WorkSpec
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

val TAG = Logger.tagWithPrefix("WorkConstraintsTracker")
fun launchMonitor(tracker: WorkConstraintsTracker, spec: WorkSpec, dispatcher: CoroutineDispatcher, listener: OnConstraintsStateChangedListener): Job {
    // The launched coroutine becomes a child of this SupervisorJob.
    val monitorJob = SupervisorJob()
    CoroutineScope(dispatcher + monitorJob).launch {
        WorkConstraintsFlow(tracker, spec, listener).run()
    }
    // This parent job is returned instead of the launch Job, so cancelling it cancels the
    // monitoring coroutine.
    return monitorJob
}
