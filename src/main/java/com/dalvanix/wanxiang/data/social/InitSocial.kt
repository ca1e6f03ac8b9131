/*
 * Loads the current user, then starts polling.
 */
package com.dalvanix.wanxiang.data.social

suspend fun initSocial() {
    // A failure here is ignored so polling still starts.
    runCatching { Social.refreshMe() }
    Social.startPoll()
}
