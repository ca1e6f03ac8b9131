/*
 * Callable action that passes its station to AppStore.toggleFavStation each time it is invoked,
 * usable as a no-argument callback.
 */
package app.ui.screens

import com.dalvanix.wanxiang.data.AppStore
import com.dalvanix.wanxiang.data.RadioStation

internal class FavStationToggle(private val store: AppStore, private val station: RadioStation, private val kind: Int) : () -> Unit {

    override fun invoke() { store.toggleFavStation(station) }
}
