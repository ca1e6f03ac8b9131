package app.work.constraints

import androidx.work.Logger
import androidx.work.impl.model.WorkSpec
import app.tracker.ConstraintTracker
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

val TAG = Logger.tagWithPrefix("WorkConstraintsTracker")
/**
 * Cancelling the returned job stops monitoring, since it parents the launched collector.
 */
fun launchMonitor(tracker: ConstraintTracker, spec: WorkSpec, dispatcher: CoroutineDispatcher, listener: WorkConstraintsListener): Job {
    // A supervisor, so a failing collector does not fail this job.
    val monitorJob = SupervisorJob()
    CoroutineScope(dispatcher + monitorJob).launch {
        WorkConstraintsFlow(tracker, spec, listener).run()
    }
    return monitorJob
}
