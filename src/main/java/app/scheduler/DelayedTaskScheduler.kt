package app.scheduler

import android.os.Handler
import java.util.concurrent.TimeUnit
import lambdas.SessionActionsLambda
import lambdas.StopTask
import scheduling.HandlerRunnableScheduler
import tasks.TaskCallbacks
import tasks.TaskToken

// Posts a stop task for each token after 90 minutes unless it is cancelled first.
class DelayedTaskScheduler(
    val scheduler: HandlerRunnableScheduler,
    callbacks: SessionActionsLambda
) { val callbacks: TaskCallbacks = callbacks; val delayMillis = TimeUnit.MINUTES.toMillis(90); val lock = Any(); val pendingTasks = LinkedHashMap<TaskToken, Runnable>()
    /**
     * Removal happens under the lock, but the handler call runs outside it.
     */
    fun cancel(token: TaskToken) {
        val remove = synchronized(this.lock) {
            this.pendingTasks.remove(token)
        }
        // Null means the token was never scheduled or was already cancelled.
        if (remove != null) {
            (this.scheduler.handler as Handler).removeCallbacks(remove)
        }
    }
    fun schedule(token: TaskToken) { val runnable = StopTask(10, this, token)
        // A repeated token overwrites its map entry. The delay is 90 minutes, or 5,400,000 ms.
        synchronized(this.lock) { this.pendingTasks.put(token, runnable) }
        (this.scheduler.handler as Handler).postDelayed(runnable, this.delayMillis)
    }
}
