/*
 * Wraps a weather refresh in a no-argument callback that a UI event can fire. The private kind
 * picks how the city is chosen. The two public constructors differ in parameter order and in
 * whether the cache may be null, and each fixes the kind. Kind 0 reads the city from the text
 * state and falls back when it is blank. Kind 1 takes the city straight from the cache. In both
 * cases invoke forwards every stored value, the chosen city and a true flag to refreshWeather.
 */
package app.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.WeatherCache
import app.ui.actions.StoreUpdateAction
import kotlinx.coroutines.CoroutineScope

/**
 * Only the two constructors below set kind, so invoke only ever sees 0 or 1.
 */
class CityImportAction private constructor(
    private val kind: Int,
    private val state: MutableState<String>,
    private val viewModel: WeatherCache?,
    private val store: AppData,
    private val context: Context,
    private val weatherScreenEx: StoreUpdateAction,
    private val weatherCallback: (String) -> Unit,
    private val otherWeatherScreenEx: StoreUpdateAction,
    private val responseViewModel: CoroutineScope,
    private val showSavedMessage: MutableState<String?>,
    private val fontSize: MutableState<Boolean?>,
) : () -> Unit {

    /**
     * Kind 0 form: the cache may be null here, because invoke can fall back to the stored city.
     */
    constructor(
        state: MutableState<String>,
        viewModel: WeatherCache?,
        store: AppData,
        context: Context,
        weatherScreenEx: StoreUpdateAction,
        weatherCallback: (String) -> Unit,
        otherWeatherScreenEx: StoreUpdateAction,
        responseViewModel: CoroutineScope,
        showSavedMessage: MutableState<String?>,
        fontSize: MutableState<Boolean?>,
    ) : this(0, state, viewModel, store, context, weatherScreenEx, weatherCallback, otherWeatherScreenEx, responseViewModel, showSavedMessage, fontSize)

    /**
     * Kind 1 form: the cache must be non-null, which invoke relies on when it dereferences
     * viewModel with !!.
     */
    constructor(
        viewModel: WeatherCache,
        context: Context,
        weatherScreenEx: StoreUpdateAction,
        weatherCallback: (String) -> Unit,
        otherWeatherScreenEx: StoreUpdateAction,
        responseViewModel: CoroutineScope,
        store: AppData,
        state: MutableState<String>,
        showSavedMessage: MutableState<String?>,
        fontSize: MutableState<Boolean?>,
    ) : this(1, state, viewModel, store, context, weatherScreenEx, weatherCallback, otherWeatherScreenEx, responseViewModel, showSavedMessage, fontSize)

    @Override
    override fun invoke(): Unit {
        when (kind) {
            0 -> {
                var effectiveCity: String = state.value
                // A blank input falls back to the cached city, then the saved one
                if (effectiveCity.isBlank()) {
                    // The safe call yields null when viewModel is null, so the elvis then takes
                    // store.city. For example, blank input with no cache refreshes store.city.
                    effectiveCity = viewModel?.city ?: store.city
                }
                refreshWeather(context, weatherScreenEx, weatherCallback, otherWeatherScreenEx, responseViewModel, store, state, showSavedMessage, fontSize, effectiveCity, true);
            }
            else -> {
                // This cannot throw for objects built through the public constructors, since only
                // the non-null form sets kind 1.
                val city: String = viewModel!!.city
                refreshWeather(context, weatherScreenEx, weatherCallback, otherWeatherScreenEx, responseViewModel, store, state, showSavedMessage, fontSize, city, true);
            }
        }
    }
}
