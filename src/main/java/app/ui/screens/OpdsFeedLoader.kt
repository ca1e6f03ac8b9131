package app.ui.screens

import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.core.Http
import com.dalvanix.wanxiang.core.OpdsApi
import com.dalvanix.wanxiang.core.OpdsFeed
import kotlinx.coroutines.CoroutineScope

/**
 * Loads the OPDS feed at [url]. On success the feed is shown and, with [appendToList],
 * added to [feeds] as (url, title); on failure the error message is set.
 * [loading] is cleared in both cases.
 */
class OpdsFeedLoader(
    val url: String,
    val appendToList: Boolean,
    val feed: MutableState<OpdsFeed?>,
    val feeds: MutableState<List<Pair<String, String>>>,
    val statusText: MutableState<String>,
    val errorMessage: MutableState<String>,
    val loading: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    /**
     * The function type lets an instance be handed straight to a coroutine builder.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        val result = OpdsApi.load(url)
        result.onSuccess { loadedFeed ->
            feed.value = loadedFeed
            if (appendToList) {
                val current = feeds.value
                val title = loadedFeed.title
                // Assigning a new list is what notifies observers. Nothing checks for an existing
                // url, so loading the same address twice lists it twice.
                feeds.value = current + Pair(url, title)
            }
            statusText.value = ""
        }
        // A success leaves errorMessage as it was, and a failure leaves feed and statusText
        // unchanged.
        val throwable = result.exceptionOrNull()
        if (throwable != null) {
            val message = Http.message(throwable)
            errorMessage.value = message
        }
        loading.value = false
    }
}
