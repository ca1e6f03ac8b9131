/*
 * Kicks one device, then replaces the shared device list with a fresh fetch.
 */
package app.social.ui

import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.data.social.Social
import kotlinx.serialization.json.JsonObject

class DeviceListLoader(private val deviceId: String, private val devicesState: MutableState<List<JsonObject>>) {
    suspend fun load() {
        Social.kickDevice(deviceId)
        // Fetched after the kick, so the list is read once the kick call returns.
        devicesState.value = Social.devices()
    }
}
