/*
 * Draws one row of a lazy list, and the element type depends on kind: episodes, radio stations,
 * tracks or custom stations. Each branch casts the element at index and builds a subtitle. It then
 * asks Player whether the element's url is playing and gives stationRow callback objects built
 * from the store and context. The list and kind must agree, or the cast throws ClassCastException.
 */
package app.ui.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.handlers.ActionHandler
import com.dalvanix.wanxiang.core.Episode
import com.dalvanix.wanxiang.core.Player
import com.dalvanix.wanxiang.core.RadioText
import com.dalvanix.wanxiang.data.AppStore
import com.dalvanix.wanxiang.data.RadioStation
import com.dalvanix.wanxiang.data.Track

class MediaListItem(
    private val items: List<*>,
    private val store: AppStore,
    private val context: Context,
    private val kind: Int
) {
    @Composable
    operator fun invoke(lazyScope: LazyItemScope, index: Int) {
        when (kind) {
            // Episodes pass null for media, so the row gets no side action. If date is blank and
            // duration is "45:00", the subtitle is just "45:00", with no leading separator.
            0 -> {
                val item = items[index] as Episode
                // Date and duration, skipping blank parts
                stationRow(title = item.title, sub = listOf(
                    item.date,
                    item.duration
                ).filter { !it.isBlank() }.joinToString(" · "), local = false, playing = Player.isPlayingUrl(
                    item.url
                ), media = null, onClick = ActionHandler(item, store, context, 6))
            }
            // Station and track rows pass an action object for media. The trailing numbers differ
            // per branch and are passed through to those action classes.
            1 -> {
                val item = items[index] as RadioStation
                stationRow(title = item.name, sub = RadioText.sub(item.tags, item.country, item.bitrate), local = true, playing = Player.isPlayingUrl(
                    item.url
                ), media = FavStationToggle(store, item, 1), onClick = RadioPlayAction(item, store, context, 1))
            }
            2 -> {
                val item = items[index] as Track
                stationRow(title = item.title, sub = if (item.artist.isBlank()) "本地文件" else item.artist, local = true, playing = Player.isPlayingUrl(
                    item.url
                ), media = TrackUpdateAction(store, item, 0), onClick = PlayTrackAction(store, item, context, 1))
            }
            // Kind 3 differs from kind 2 in three ways: local follows item.fav, TrackUpdateAction
            // gets 1 instead of 0, and PlayTrackAction gets 2 instead of 1.
            3 -> {
                val item = items[index] as Track
                stationRow(title = item.title, sub = if (item.artist.isBlank()) "本地文件" else item.artist, local = item.fav, playing = Player.isPlayingUrl(
                    item.url
                ), media = TrackUpdateAction(store, item, 1), onClick = PlayTrackAction(store, item, context, 2))
            }
            else -> {
                val item = items[index] as RadioStation
                // A blank station name is replaced by a fixed placeholder title.
                val nm = if (item.name.isBlank()) "未命名" else item.name
                stationRow(title = nm, sub = "自定义 · " + item.url.substringAfter("//").take(28), local = true, playing = Player.isPlayingUrl(
                    item.url
                ), media = FavStationToggle(store, item, 2), onClick = RadioPlayAction(item, store, context, 2))
            }
        }
    }
}
