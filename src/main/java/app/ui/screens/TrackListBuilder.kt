/*
 * Fills a lazy list in a fixed order: a header item, an optional recent section, an optional
 * favorites title with its rows, one row per track in allTracks, and an optional reset item.
 * hideContent is read while the list is built. When it is true, the recent and favorites sections
 * are left out and the reset item appears instead, so toggling it changes which items exist. Most
 * rows share store, the primary colour and applySort as their click handler.
 */
package app.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.AppStore
import com.dalvanix.wanxiang.data.Track

class TrackListBuilder(
    private val recentTracks: List<Track>,
    private val favoriteTracks: List<Track>,
    private val allTracks: List<Track>,
    private val primaryColor: Color,
    private val hideContent: MutableState<Boolean>,
    private val store: AppStore,
    private val currentTrack: MutableState<Track?>,
    private val query: MutableState<String>,
    private val compactUi: MutableState<Boolean>,
    private val applySort: (Any?) -> Unit,
    private val state: AppData,
    private val own: MutableFloatState,
    private val gap: Float,
    private val progress: MutableState<Boolean>,
    private val couldSkipFocus: MutableState<Boolean>,
) : LazyListScope.() -> Unit {
    override fun invoke(scope: LazyListScope) {
        scope.item("tip") {
            ToolsSortHeaderItem(
                primaryColor = primaryColor,
                hideContent = hideContent,
                store = store,
                tracks = currentTrack,
                query = query,
                onCouldSkip = compactUi,
            )
        }
        // Both conditions must hold. An empty recent list or hidden content removes the item
        // entirely rather than showing it empty.
        if (recentTracks.isNotEmpty() && !hideContent.value) {
            scope.item(key = "recent") {
                ScreenSectionLambda(
                    allTracks = recentTracks,
                    primaryColor = primaryColor,
                    onAppData = applySort,
                )
            }
        }
        if (favoriteTracks.isNotEmpty() && !hideContent.value) {
            scope.item(key = "favTitle", content = DialogLambdas.dialogContent)
            // Favorite keys are prefixed so they stay unique next to the full list below
            scope.items(favoriteTracks, key = { "fav_${it.id}" }) { track ->
                FavoriteTrackItem(
                    track = track,
                    primaryColor = primaryColor,
                    store = store,
                    onClick = applySort,
                )
            }
        }
        // These keys are the raw track ids, so ids must be unique within allTracks, because a lazy
        // list rejects repeated keys.
        scope.items(allTracks, key = { it.id }) { track ->
            TrackListItem(
                track = track,
                primaryColor = primaryColor,
                appData = state,
                hideContent = hideContent,
                compactUi = compactUi,
                onClick = applySort,
                store = store,
                currentTrack = currentTrack,
                query = query,
                own = own,
                gap = gap,
            )
        }
        // This item exists only while content is hidden, and it receives the progress flag as
        // couldSkip.
        if (hideContent.value) {
            scope.item(key = "reset") {
                ResetButtonsItem(
                    couldSkip = progress,
                    couldSkipFocus = couldSkipFocus,
                )
            }
        }
    }
}
