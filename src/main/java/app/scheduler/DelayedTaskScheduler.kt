/*
 * Arms a timeout for each work token: after the delay, the scheduler's Handler runs a Runnable
 * that calls stopWork with STOP_REASON_TIMEOUT. The token-to-Runnable map, guarded by lock, keeps
 * the exact instance so cancel can pull it off the Handler.
 */
package app.scheduler

import android.os.Handler
import androidx.work.WorkInfo
import androidx.work.impl.DefaultRunnableScheduler
import androidx.work.impl.StartStopToken
import androidx.work.impl.WorkLauncher
import androidx.work.impl.WorkLauncherImpl
import java.util.concurrent.TimeUnit

// Posts a stop task for each token after 90 minutes unless it is cancelled first.
class DelayedTaskScheduler(
    val scheduler: DefaultRunnableScheduler,
    callbacks: WorkLauncherImpl
) { val callbacks: WorkLauncher = callbacks; val delayMillis = TimeUnit.MINUTES.toMillis(90); val lock = Any(); val pendingTasks = LinkedHashMap<StartStopToken, Runnable>()
    fun cancel(token: StartStopToken) {
        val remove = synchronized(this.lock) {
            this.pendingTasks.remove(token)
        }
        // A token that was never scheduled or was already cancelled is ignored, and
        // removeCallbacks runs outside the lock.
        if (remove != null) {
            (this.scheduler.handler as Handler).removeCallbacks(remove)
        }
    }
    fun schedule(token: StartStopToken) { val runnable = Runnable { callbacks.stopWork(token, WorkInfo.STOP_REASON_TIMEOUT) }
        synchronized(this.lock) { this.pendingTasks.put(token, runnable) }
        (this.scheduler.handler as Handler).postDelayed(runnable, this.delayMillis)
    }
}
