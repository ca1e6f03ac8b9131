/*
 * Fills a lazy list with user search results. Each row gets an add-friend button wired to a shared
 * set of requested ids. LazyListBuilder reads the results, loading and query state to decide
 * whether a not-found hint comes first. It then emits one row per result. Each row checks the
 * requested set to enable its button, and launches the request in the given coroutine scope.
 */
package app.social.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalvanix.wanxiang.data.social.getStringField
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject

/**
 * Passed as the content lambda of a lazy list, so it runs again each time the list content is
 * rebuilt.
 */
class LazyListBuilder(
    private val coroutineScope: CoroutineScope,
    private val results: MutableState<List<JsonObject>>,
    private val loading: MutableState<Boolean>,
    private val query: MutableState<String>,
    private val selectedId: MutableState<Set<String>>,
    private val errorState: MutableState<String>,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyListScope: LazyListScope) {
        // Shows the hint only after a finished search with a non-blank query found nothing, so an
        // empty query or a running search shows no hint.
        if (results.value.isEmpty() && !loading.value && !query.value.isBlank()) {
            lazyListScope.item(content = NotFoundHintComposable)
        }
        // Takes one snapshot of the list so that the count, keys and row lambdas all index the
        // same list, even if results.value is replaced later.
        val items = results.value
        val size = items.size
        // Keys and content types both come from ItemKeySelector over the same snapshot, told apart
        // only by its second argument.
        lazyListScope.items(
            count = size,
            key = ItemKeySelector(items, 4) as (Int) -> Any,
            contentType = ItemKeySelector(items, 5),
        ) { index -> UserResultRow(items[index], selectedId, coroutineScope, errorState) }
    }
}

/** One search result: avatar, nickname, wxid and the add button, disabled once a request went out. */
@Composable
private fun UserResultRow(m: JsonObject, requested: MutableState<Set<String>>, scope: CoroutineScope, message: MutableState<String>) {
    Row(Modifier.fillMaxWidth().padding(horizontal = 18.dp, vertical = 11.dp), verticalAlignment = Alignment.CenterVertically) {
        avatarThumb(getStringField(m, "nickname"), 46.dp, 0)
        Spacer(Modifier.width(13.dp))
        // The weight takes the remaining width, so the button stays at the row's right end
        // whatever the name length.
        Column(Modifier.weight(1f)) {
            Text(getStringField(m, "nickname"), fontSize = 15.sp, fontWeight = FontWeight.Medium)
            Text(getStringField(m, "wxid"), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
        }
        // Matches on the result's "id" field, not its wxid, so a request counts as sent only if
        // that id is in the set.
        val added = getStringField(m, "id") in requested.value
        // The click does no work itself. It launches SendFriendRequest in the builder's scope and
        // passes along the error state and the requested set.
        Button(
            onClick = { scope.launch { SendFriendRequest(m, message, requested)() } },
            enabled = !added,
            shape = RoundedCornerShape(10.dp),
            colors = ButtonDefaults.buttonColors(MaterialTheme.colorScheme.primary),
        ) { AddFriendButtonLabel(added) }
    }
}
