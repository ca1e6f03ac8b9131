/*
 * Suspends while FcmPush reports the single token given at construction.
 */
package app.ui.actions

import com.dalvanix.wanxiang.core.FcmPush

class FcmTokenReportTask(
    private val token: String,
) {
    suspend operator fun invoke() {
        FcmPush.report(token)
    }
}
