/*
 * Sends the location's latitude and longitude to chatId under a fixed label.
 */
package app.social.ui

import android.location.Location
import com.dalvanix.wanxiang.data.social.Social

internal suspend fun sendLocationCoroutine(chatId: String, location: Location) {
    Social.sendLocation(chatId, location.latitude, location.longitude, "我的位置")
}
