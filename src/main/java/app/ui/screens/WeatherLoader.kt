/*
 * Loads weather for the stored city in two dependent calls, city search then fetch, and returns
 * early on either failure.
 */
package app.ui.screens

import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.core.WeatherApi
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.WeatherCache

/**
 * 按 [AppData.city] 先查询城市、再获取天气；任一步失败则什么也不做，
 * 成功后写入 [weather] 并把结果交给 [store]。
 */
internal class WeatherLoader(
    private val data: AppData,
    private val store: (WeatherCache) -> Unit,
    private val weather: MutableState<WeatherCache?>,
) {
    suspend fun run() {
        val cty = data.city
        // getOrNull turns a failed Result into null, so the early return leaves both weather and
        // store untouched.
        val p = WeatherApi.searchCity(cty).getOrNull() ?: return
        val wc = WeatherApi.fetch(p).getOrNull() ?: return
        weather.value = wc
        store(wc)
    }
}
