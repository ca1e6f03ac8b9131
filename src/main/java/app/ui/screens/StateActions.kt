/*
 * Routes one click to an action chosen by panelIndex. It reuses three generic states whose meaning
 * and value type differ per branch and are cast inside that branch. Branch 0 ignores clicks while
 * its flag is true. Branch 2 needs only a non-blank query.
 */
package app.ui.screens

import androidx.compose.runtime.MutableState
import app.social.ui.FriendRequestsLoader
import app.social.ui.keyRotationCoroutine
import app.social.ui.searchUsersCoroutine
import kotlinx.serialization.json.JsonObject
import app.social.ui.requestCodeIfIdle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 按 [panelIndex] 分发的面板动作：
 * 0 = 仅在 [loadState] 为 false 时置为 true 并在 [scope] 中发起请求；
 * 1 = 交给 [requestCodeIfIdle]；
 * 2 = 仅在 [loadState] 的文本非空白时置 [showPassword] 为 true 并发起请求；
 * 其他 = 直接在 [scope] 中发起请求。
 *
 * 三个状态统一以 `MutableState<Any?>` 注入，具体取值类型随面板而定。
 */
internal class StateActions(
    private val panelIndex: Int,
    private val scope: CoroutineScope,
    private val loadState: MutableState<Any?>,
    private val showPassword: MutableState<Any?>,
    private val draft: MutableState<Any?>,
) : () -> Unit {
    override fun invoke() {
        when (panelIndex) {
            0 -> if (!(loadState.value as Boolean)) {
                // The flag is set before launching, so a second click arriving before the
                // coroutine runs already sees true and does nothing.
                loadState.value = true
                scope.launch { FetchRatesAction(showPassword as MutableState<Map<String, Double>?>, draft as MutableState<String?>, loadState as MutableState<Boolean>) }
            }
            // draft and showPassword are passed as they are; the key rotation lambda receives
            // loadState and showPassword cast to String? states.
            1 -> requestCodeIfIdle(scope, draft, showPassword) {
                keyRotationCoroutine(loadState as MutableState<String?>, showPassword as MutableState<String?>)
            }
            // Example: a query of only spaces does nothing, while "ab" sets showPassword to true
            // before the search coroutine starts.
            2 -> if ((loadState.value as String).isNotBlank()) {
                showPassword.value = true
                scope.launch { searchUsersCoroutine(loadState as MutableState<String>, draft as MutableState<List<JsonObject>>, showPassword as MutableState<Boolean>) }
            }
            else -> scope.launch { FriendRequestsLoader(loadState as MutableState<List<JsonObject>>, showPassword as MutableState<List<JsonObject>>, draft as MutableState<Boolean>) }
        }
    }
}
