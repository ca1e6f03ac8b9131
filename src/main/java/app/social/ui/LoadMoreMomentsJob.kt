package app.social.ui

import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.data.social.Social
import kotlinx.coroutines.CoroutineScope

// Runs "load more moments" and stores its result in loadingMore; any failure stores false.
internal class LoadMoreMomentsJob(
    val loadingMore: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        // Whatever loadMoreMoments returns is stored as-is. A thrown exception resets the flag
        // instead of leaving it set.
        runCatching { Social.loadMoreMoments() }
            .onSuccess { loadingMore.value = it }
            .onFailure { loadingMore.value = false }
    }
}
