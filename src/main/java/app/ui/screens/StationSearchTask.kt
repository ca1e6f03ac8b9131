/*
 * Loads radio stations: a blank query fetches RadioApi.chinese(50), anything else search(query,
 * 50); failure sets errorMessage, and loading is cleared either way.
 */
package app.ui.screens

import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.core.RadioApi
import com.dalvanix.wanxiang.data.RadioStation

suspend fun StationSearchTask(
    query: String,
    stations: MutableState<List<RadioStation>>,
    errorMessage: MutableState<String>,
    loading: MutableState<Boolean>,
) {
    val result = if (query.isBlank()) RadioApi.chinese(50) else RadioApi.search(query, 50)
    result
        .onSuccess { stations.value = it }
        .onFailure { errorMessage.value = it.message ?: "电台目录没有响应" }
    loading.value = false
}
