/*
 * Searches users with the trimmed query. It stores the hits, or an empty list on any failure, and
 * then clears the loading flag.
 */
package app.social.ui

import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.data.social.Social
import kotlinx.serialization.json.JsonObject

suspend fun searchUsersCoroutine(
    query: MutableState<String>,
    results: MutableState<List<JsonObject>>,
    loading: MutableState<Boolean>,
) {
    // Because errors are swallowed here, a failed search looks the same to the caller as one with
    // no matches.
    val value = runCatching {
        Social.searchUsers(
            query.value.trim(),
        )
    }.getOrElse { emptyList() }
    results.value = value
    loading.value = false
}
