/*
 * Suspend action that calls Social.cancelDelete and sets the status text only if that call returns
 * without throwing.
 */
package app.social.ui

import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.data.social.Social

class CancelDeleteCoroutine(val statusState: MutableState<in String>) : suspend () -> Unit {
    override suspend fun invoke() {
        Social.cancelDelete()
        statusState.value = "已撤销注销"
    }
}
