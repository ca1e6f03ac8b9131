/*
 * Refreshes conversations and friends, then returns the moments refresh wrapped in a Result.
 */
package com.dalvanix.wanxiang.data.social

internal suspend fun refreshAllImpl(): Result<Boolean> {
    Social.refreshConvs()
    Social.refreshFriends()
    return runCatching { Social.refreshMoments() }
}
