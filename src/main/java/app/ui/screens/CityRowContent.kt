/*
 * Supplies the city rows of a lazy list. Invoking it with a LazyListScope reads the current cities
 * from appData and wraps them, with every callback and shared state, in one CityItemContent. It
 * then registers one item per city.
 */
package app.ui.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import app.ui.actions.StoreUpdateAction
import com.dalvanix.wanxiang.data.AppData
import kotlinx.coroutines.CoroutineScope

class CityRowContent(
    val onCityAction: (String) -> Unit,
    val navigator: CoroutineScope,
    val context: Context,
    val selectedCityState: MutableState<String>,
    val expandedState: MutableState<Boolean>,
    val filterState: MutableState<String>,
    val loadingState: MutableState<Boolean?>,
    val appData: AppData,
    val onCityClick: StoreUpdateAction,
    val onCityLongPress: StoreUpdateAction
) : (LazyListScope) -> Unit {
    override fun invoke(lazyListScope: LazyListScope) {
        val cities = appData.cities
        val itemContent = CityItemContent(cities, appData, context, onCityClick, onCityAction, onCityLongPress, navigator, selectedCityState, expandedState, filterState, loadingState)
        // The two ConvKeyFn instances fill the items key and contentType slots. Each index is
        // handed to the shared itemContent together with the item scope.
        lazyListScope.items(cities.size, ConvKeyFn(cities, 19), ConvKeyFn(cities, 20)) { index -> itemContent(this, index) }
    }
}
