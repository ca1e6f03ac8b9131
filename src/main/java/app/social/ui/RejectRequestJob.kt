package app.social.ui

import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.data.social.Social
import com.dalvanix.wanxiang.data.social.s
import kotlinx.serialization.json.JsonObject

suspend fun RejectRequestJob(item: JsonObject, itemsState: MutableState<List<JsonObject>>) {
    // Only an exception thrown by the call counts as failure; the returned Result is not inspected.
    val ok = runCatching { Social.handleRequest(item.s("id"), false) }.isSuccess
    // On success every entry with the same id leaves the list; on failure it stays so the user can
    // retry.
    if (ok) itemsState.value = itemsState.value.filterNot { it.s("id") == item.s("id") }
    else Social.toast("拒绝失败，请重试")
}
