/*
 * Fills a lazy list for a library screen from app data and Compose states: a fixed top block
 * (player controls, recent plays and lyric lines when non-empty, a tab row), then rows picked by
 * selectedTab.value, then a footer. Tab 0 shows self-filled stations and filtered, optionally
 * sorted stations, tab 1 sources and local folders, tab 2 favourites, tab 3 local tracks. The
 * states read here decide which rows exist; the rest are handed on to the row composables.
 */
package app.ui.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.core.LyricLine
import app.ui.avatar.SectionTitle
import androidx.compose.ui.graphics.Color
import com.dalvanix.wanxiang.core.Episode
import com.dalvanix.wanxiang.core.Player
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.AppStore
import com.dalvanix.wanxiang.data.RadioStation
import com.dalvanix.wanxiang.data.Track
import kotlinx.coroutines.CoroutineScope

/**
 * Being a (LazyListScope) -> Unit, an instance can be passed wherever lazy list content is
 * expected; one invoke adds every row.
 */
internal class LibraryListBuilder(
    val appData: AppData,
    val currentQueue: List<LyricLine>,
    val playlistItems: List<RadioStation>,
    val playerState: Player.State,
    val headerState: MutableState<Boolean>,
    val appStore: AppStore,
    val context: Context,
    val nowMillis: Color,
    val selectedTab: MutableState<Int>,
    val radioStations: MutableState<List<RadioStation>>,
    val favOnlyState: MutableState<Boolean>,
    val sortByNameState: MutableState<Boolean>,
    val playingState: MutableState<String>,
    val coroutineScope: CoroutineScope,
    val showEmptyState: MutableState<Boolean>,
    val sortOrderState: MutableState<String>,
    val selectedStation: MutableState<Boolean>,
    val editModeState: MutableState<String>,
    val filterTextState: MutableState<String>,
    val dialogOpenState: MutableState<String>,
    val sourceListState: MutableState<String>,
    val showNoFavState: MutableState<String>,
    val showNoLocalState: MutableState<Boolean>,
    val showNoSourceState: MutableState<String>,
    val folderListState: MutableState<String>,
    val localFolderState: MutableState<List<Episode>>,
    val musicSourceState: MutableState<Any?>,
    val onPlayFolder: () -> Unit,
    val onPlayStation: () -> Unit,
    val dirtyState: MutableState<Map<String, Any>>,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // Player controls are always the first row, whatever the tab.
        scope.item { PlayerControlsItem(playerState, headerState, appData, appStore, context) }

        if (appData.recentPlays.isNotEmpty()) {
            scope.item { RecentPlaysContent(appData, appStore, context, nowMillis) }
        }

        if (currentQueue.isNotEmpty()) {
            scope.item { LyricLineItem(currentQueue, playerState, nowMillis)(this) }
        }

        scope.item { TabRowItem(selectedTab) }

        // Only 0 to 3 add rows; any other index leaves just the top block and the footer.
        when (selectedTab.value) {
            0 -> {
                val allStations = radioStations.value
                // With favOnlyState on, a station stays only if its id appears in radioFav; for
                // example 10 stations with 2 matching favourite ids leave 2 rows.
                val filtered = allStations.filter { station ->
                    if (favOnlyState.value) appData.radioFav.any { it.id == station.id } else true
                }
                // Sorting works on the filtered copy, so radioStations itself keeps its order.
                val displayList = if (sortByNameState.value) {
                    filtered.sortedWith(SortComparator(5))
                } else {
                    filtered
                }

                scope.item {
                    MusicHeaderItem(
                        nowMillis,
                        playingState,
                        coroutineScope,
                        showEmptyState,
                        sortOrderState,
                        radioStations,
                        favOnlyState,
                        sortByNameState,
                        selectedStation,
                        editModeState,
                        filterTextState,
                        dialogOpenState,
                        appData,
                        appStore
                    )(this)
                }

                // Self-filled stations come from playlistItems and are shown whatever the
                // favourite filter or sort says.
                if (playlistItems.isNotEmpty()) {
                    scope.item { SectionTitle("我的自填电台", "${playlistItems.size} 个") }
                    // These rows are keyed by url while the rows below use station id; lazy list
                    // keys must be unique across the whole list, so the two may not collide.
                    scope.items(
                        count = playlistItems.size,
                        key = { playlistItems[it].url },
                        contentType = { playlistItems[it].id },
                        itemContent = { MediaListItem(playlistItems, appStore, context, 4)(this, it) }
                    )
                }

                // Seven placeholder rows appear only when showEmptyState is true and nothing is
                // left after filtering; if showEmptyState is true but rows remain, the real rows
                // are shown.
                if (showEmptyState.value && displayList.isEmpty()) {
                    scope.items(7, itemContent = ComposableLambdas.stationPlaceholder)
                } else {
                    scope.items(
                        count = displayList.size,
                        key = { displayList[it].id },
                        contentType = { displayList[it].id },
                        itemContent = { ListItemContent3(displayList, appData, appStore, context, 0).invoke(this, it) })
                }
            }

            1 -> {
                scope.item {
                    RssSourceItem(
                        nowMillis,
                        sourceListState,
                        appStore,
                        coroutineScope,
                        showNoFavState,
                        showNoLocalState,
                        showNoSourceState,
                        folderListState,
                        localFolderState,
                        appData
                    )(this)
                }

                // The sources header and rows are skipped entirely when musicSources is empty.
                if (appData.musicSources.isNotEmpty()) {
                    scope.item(content = ComposableLambdas.musicSourcesHeader)

                    val musicSources = appData.musicSources
                    // Each source is its own key, so the same source twice in musicSources would
                    // give a duplicate key.
                    scope.items(key = { musicSources[it] },
                        contentType = { musicSources[it] },
                        count = musicSources.size, itemContent = {
                            MusicSourceRow(it,
                                musicSources,
                                coroutineScope,
                                showNoFavState,
                                showNoLocalState,
                                showNoSourceState,
                                folderListState,
                                localFolderState,
                                nowMillis,
                                musicSourceState,
                                0,
                            )
                        })
                }

                // While showNoLocalState is true, five placeholders replace the folder list even
                // if folders are already loaded.
                if (showNoLocalState.value) {
                    scope.items(5, itemContent = ComposableLambdas.folderPlaceholder)
                } else {
                    if (localFolderState.value.isNotEmpty()) {
                        scope.item {
                            LabelContent(
                                0,
                                folderListState,
                                localFolderState,
                            )(this)
                        }

                        // The list is read once, so count, keys and row contents all index the
                        // same snapshot instead of rereading the state.
                        val folders = localFolderState.value
                        scope.items(
                            key = { folders[it].id },
                            contentType = { folders[it].id },
                            count = folders.size,
                            itemContent = { MediaListItem(folders, appStore, context, 0)(this, it) }
                        )
                    }
                }
            }

            2 -> {
                // Favourite tracks are local tracks whose fav flag is set; the title counts them
                // next to radioFav's size.
                val favoriteTracks = appData.localTracks.filter { it.fav }
                scope.item { SectionTitle("我收藏的", "电台 ${appData.radioFav.size} · 本地 ${favoriteTracks.size}") }

                // The empty-favourites item is added only when both groups are empty; the item
                // blocks below then have count zero and add nothing.
                val hasEmptyFavorites = appData.radioFav.isEmpty() && favoriteTracks.isEmpty()
                if (hasEmptyFavorites) {
                    scope.item(content = ComposableLambdas.emptyFavorites)
                }

                val radioFav = appData.radioFav
                // Radio favourites come before favourite tracks; both are keyed by id, so their
                // ids must differ across the two groups.
                scope.items(radioFav.size, key = { radioFav[it].id }, contentType = { radioFav[it].id }) {
                    MediaListItem(radioFav, appStore, context, 1)(this, it)
                }
                scope.items(favoriteTracks.size, key = { favoriteTracks[it].id }, contentType = { favoriteTracks[it].id }) {
                    MediaListItem(favoriteTracks, appStore, context, 2)(this, it)
                }
            }

            3 -> {
                scope.item { LocalMusicLyricItem(appData, nowMillis, onPlayFolder, onPlayStation, dirtyState) }

                // The empty item and the track rows are not exclusive: with no tracks only the
                // empty item is shown, otherwise only the rows.
                if (appData.localTracks.isEmpty()) {
                    scope.item(content = ComposableLambdas.emptyLocalTracks)
                }

                val t = appData.localTracks
                scope.items(t.size, key = { t[it].id }, contentType = { t[it].id }) {
                    MediaListItem(t, appStore, context, 3)(this, it)
                }
            }
        }

        // The footer ends the list for every tab value.
        scope.item(content = ComposableLambdas.listFooter)
    }
}
