/*
 * Refreshes a millisecond clock state about once a second until cancelled.
 */
package app.ui.screens

import androidx.compose.runtime.MutableLongState
import kotlinx.coroutines.delay

suspend fun ClockTick(nowMillis: MutableLongState) {
    while (true) {
        nowMillis.longValue = System.currentTimeMillis()
        delay(1_000)
    }
}
