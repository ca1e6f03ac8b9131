/*
 * Loops only while isStopwatchRunning reports true for runState.
 */
package app.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/** 秒表运行期间每隔约 27 毫秒把经过的时间累加到 [elapsedState]。 */
internal suspend fun kotlinx.coroutines.CoroutineScope.UptimeTicker(
    runState: MutableState<Boolean>,
    elapsedState: MutableState<Long>,
) {
    var last = android.os.SystemClock.elapsedRealtime()
    while (isStopwatchRunning(runState)) {
        delay(27)
        val now = android.os.SystemClock.elapsedRealtime()
        // Adding the measured gap instead of 27 keeps the total correct when delay oversleeps.
        elapsedState.value += now - last
        last = now
    }
}
