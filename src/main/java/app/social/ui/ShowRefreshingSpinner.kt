/*
 * Fetches the signed-in user's devices into state and flags whether that failed.
 */
package app.social.ui

import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.data.social.Social
import kotlinx.serialization.json.JsonObject

/** 读取当前用户已登录的设备列表。 */
suspend fun loadDevices(
    devices: MutableState<List<JsonObject>>,
    error: MutableState<Boolean>,
) {
    // On failure the previous list stays.
    error.value = runCatching { devices.value = Social.devices() }.isFailure
}
