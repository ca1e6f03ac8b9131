package app.social.ui

import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.data.social.Social
import com.dalvanix.wanxiang.data.social.s
import kotlinx.serialization.json.JsonObject

suspend fun AcceptRequestJob(item: JsonObject, itemsState: MutableState<List<JsonObject>>) {
    // Only an exception thrown by the call counts as failure; the returned Result is not inspected.
    val ok = runCatching { Social.handleRequest(item.s("id"), true) }.isSuccess
    // The request leaves the pending list only on success. After a failure it stays, so accepting
    // can be retried.
    if (ok) itemsState.value = itemsState.value.filterNot { it.s("id") == item.s("id") }
    else Social.toast("同意失败，请重试")
}
