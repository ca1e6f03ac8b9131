/*
 * Handles both steps of locating the user's city with one callback type, and mode picks which step
 * runs. In mode 0 it receives the permission result; if access is granted, it starts GeoLoc.locate
 * with a new mode 1 instance that carries the same dependencies. In mode 1 it receives the located
 * city name, clears the locating flag and passes the name on to ComposeUtilsCity.refreshWeather.
 * The UI sees progress and failure text through locatingState and messageState.
 */
package app.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableState

import app.ui.actions.StoreUpdateAction
import com.dalvanix.wanxiang.core.GeoLoc
import com.dalvanix.wanxiang.data.AppData
import kotlinx.coroutines.CoroutineScope

/**
 * Mode 0 handles the location permission result, mode 1 the located city name.
 */
class CityLocateCallback(
    private val mode: Int,
    private val context: Context,
    private val locatingState: MutableState<Boolean>,
    private val messageState: MutableState<String>,
    private val cityListState: StoreUpdateAction,
    private val onResult: (String?) -> Unit,
    private val cityListState2: StoreUpdateAction,
    private val repository: CoroutineScope,
    private val appData: AppData,
    private val selectedCityState: MutableState<String>,
    private val cityIdState: MutableState<Boolean>,
    private val cityNameState: MutableState<String>
) : (Any?) -> Unit {
    /**
     * The argument type depends on mode: a Boolean for 0 and a nullable String otherwise. Any
     * other argument type throws ClassCastException.
     */
    override fun invoke(value: Any?) {
        if (mode == 0) {
            val granted = value as Boolean
            if (granted) {
                locatingState.value = true
                messageState.value = ""
                // locatingState is set before locating starts, and only the mode 1 branch clears
                // it again.
                GeoLoc.locate(
                    context,
                    CityLocateCallback(
                        1, context, locatingState, messageState, cityListState, onResult,
                        cityListState2, repository, appData, selectedCityState, cityIdState, cityNameState
                    )
                )
            } else {
                messageState.value = "没给定位权限，手动搜城市也一样用"
            }
        } else {
            val s = value as String?
            locatingState.value = false
            // A null, empty or whitespace-only name counts as a failed lookup, and the locating
            // flag is already cleared on both paths.
            if (s != null && !s.isBlank()) {
                messageState.value = ""
                refreshWeather(
                    context, cityListState, onResult, cityListState2, repository,
                    appData, selectedCityState, cityIdState, cityNameState, s, false
                )
            } else {
                messageState.value = "没定位到，手动搜一个城市吧"
            }
        }
    }
}
