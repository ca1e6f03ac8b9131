package app.social.ui

import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.data.social.Social
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class RefreshMeAction(
    private val scopeOwner: CoroutineScope,
    private val state: MutableState<Boolean>,
    private val state1: MutableState<Boolean>
) {

    /**
     * The spinner runs as its own coroutine in scopeOwner, so refreshMe starts without waiting for
     * it.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        scopeOwner.launch(block = ShowRefreshingSpinner(state, state1))
        // A failed refresh is ignored.
        runCatching { Social.refreshMe() }
    }
}
