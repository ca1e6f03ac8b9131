package com.dalvanix.wanxiang.data.social

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import java.util.concurrent.CancellationException

// Sync failures are ignored so polling keeps going; cancellation is passed on.
private suspend fun syncAttempt() {
    try {
        Social.syncOnce()
    } catch (ce: CancellationException) {
        throw ce
    } catch (_: Throwable) {
    }
}

// Syncs every 6 seconds while the scope is active and the user is logged in.
suspend fun startPollLoop(scope: CoroutineScope) {
    // The first sync runs at once, with no initial delay.
    if (!scope.isActive || !Session.loggedIn) return
    syncAttempt()
    while (true) {
        delay(6_000L)
        // Checked again after each wait so that a logout or cancellation during the delay stops
        // the loop before another sync.
        if (!scope.isActive || !Session.loggedIn) return
        syncAttempt()
    }
}
