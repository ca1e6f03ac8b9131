/*
 * Handles a privacy switch change by picking, from dep, which update to run. The update goes
 * through requestCodeIfIdle along with the scope and the shared sending and error states. Values 0
 * and 1 set discover_email and discover_wxid. Values 2 and 3 run UpdateFriendVerifyTask and
 * UpdateReadReceiptTask, and any other value runs DiscoverPhonePrivacyJob.
 */
package app.social.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

class PrivacyToggleHandler(
    private val scope: CoroutineScope,
    private val isSending: MutableState<Boolean>,
    private val errorMsg: MutableState<String>,
    private val dep: Int,
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        when (dep) {
            0 -> requestCodeIfIdle(scope, isSending, errorMsg) { DiscoverEmailPrivacyCoroutine(enabled) }
            1 -> requestCodeIfIdle(scope, isSending, errorMsg) { DiscoverWxidPrivacyCoroutine(enabled) }
            2 -> requestCodeIfIdle(scope, isSending, errorMsg) { UpdateFriendVerifyTask(enabled).run() }
            3 -> requestCodeIfIdle(scope, isSending, errorMsg) { UpdateReadReceiptTask(enabled).run() }
            else -> requestCodeIfIdle(scope, isSending, errorMsg) { DiscoverPhonePrivacyJob(enabled)() }
        }
    }
}
