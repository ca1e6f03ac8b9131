/*
 * Loads a podcast feed from a URL into Compose states, then clears the loading flag.
 */
package app.ui.screens

import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.core.Http
import com.dalvanix.wanxiang.core.PodcastApi

internal class LoadPodcastContinuation(private val url: String, private val nameState: MutableState<String>, private val itemsState: MutableState<List<*>>, private val errorState: MutableState<String>, private val loadingState: MutableState<Boolean>) {
  suspend operator fun invoke() {
    val r = PodcastApi.load(url)
    // A blank feed name falls back to the fixed label 播客. On success the error state is left as it
    // was.
    r.onSuccess { nameState.value = it.first.ifBlank { "播客" }
      itemsState.value = it.second }
    r.onFailure { errorState.value = Http.message(it) }
    // Runs after either outcome, so the loading flag is cleared whether the load succeeded or
    // failed.
    loadingState.value = false
  }
}
