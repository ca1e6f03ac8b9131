/*
 * Refresh action that reports an error tagged "weather" when no result callback exists, and
 * otherwise launches loadWeather in the given scope with the loading flag.
 */
package app.ui.screens

import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.data.AppData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class WeatherRefresher(private val onResult: ((Any?) -> Unit)?, private val onError: (String) -> Unit, private val scope: CoroutineScope, private val data: AppData, private val loading: MutableState<Boolean>) : () -> Unit {

    override fun invoke() {
        // launch returns at once, so invoke never waits for the weather load.
        if (onResult == null) onError("weather") else scope.launch { loadWeather(data, onResult, loading) }
    }
}
