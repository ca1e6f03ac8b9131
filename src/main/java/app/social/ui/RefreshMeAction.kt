package app.social.ui

import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.data.social.Social
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject

internal class RefreshMeAction(
    private val scopeOwner: CoroutineScope,
    private val state: MutableState<List<JsonObject>>,
    private val state1: MutableState<Boolean>
) {

    /**
     * The device list loads as its own coroutine in scopeOwner, so refreshMe starts without waiting for
     * it.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        scopeOwner.launch { loadDevices(state, state1) }
        // A failed refresh is ignored.
        runCatching { Social.refreshMe() }
    }
}
