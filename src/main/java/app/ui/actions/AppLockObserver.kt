/*
 * Relocks the app after a long stop: onStop writes the current time into shared state and onStart
 * compares it with the clock. It acts only when a lock is set for the activity and the stored
 * appLock setting is on.
 */
package app.ui.actions

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.dalvanix.wanxiang.MainActivity
import com.dalvanix.wanxiang.core.AppLock
import com.dalvanix.wanxiang.data.AppStore

class AppLockObserver(
    private val lastStopTime: MutableLongState,
    private val activity: MainActivity,
    private val store: AppStore,
    private val isLocked: MutableState<Boolean>
) : DefaultLifecycleObserver {
    override fun onStart(owner: LifecycleOwner) {
        if (AppLock.isSet(activity) && store.data.appLock) {
            // Lock again once the app has been in the background for more than 30 seconds.
            if (lastStopTime.longValue > 0 && System.currentTimeMillis() - lastStopTime.longValue > 30_000) {
                // Example: a stop at 100000 ms and a start at 131000 ms give 31000, which is over
                // the limit; a stop time of 0 is skipped.
                isLocked.value = true
            }
        }
    }
    override fun onStop(owner: LifecycleOwner) {
        lastStopTime.longValue = System.currentTimeMillis()
    }
}
