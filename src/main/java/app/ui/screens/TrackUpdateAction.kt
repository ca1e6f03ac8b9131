/*
 * When invoked, hands the store an AppData transform built from SwitchLambda with the track and
 * 18; the type value does not change the call.
 */
package app.ui.screens

import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.AppStore
import com.dalvanix.wanxiang.data.Track
import app.ui.wanxiang.SwitchLambda

class TrackUpdateAction(private val store: AppStore, private val track: Track, private val type: Int) : () -> Unit {

    override fun invoke() {
        if (type == 0) {
            store.update(SwitchLambda(track, 18) as (AppData) -> AppData)
        } else {
            store.update(SwitchLambda(track, 18) as (AppData) -> AppData)
        }
    }
}
