/*
 * Builds the music and radio screen: MusicScreen keeps every tab's state in remembered
 * MutableStates and passes them all to LibraryListBuilder, which fills the LazyColumn, while the
 * functions here read and change those same states from clicks. On first composition an
 * empty-query StationSearchTask loads the station directory, and the lyric map reloads whenever
 * data.lyricTree changes. Every play started here goes through playTrack, which records the track
 * in AppStore before Player.play starts it. Podcast fetches go through openFeed, and its callers
 * here skip the call while loading is true. To remove a source, a row sets pendingRemove and the
 * dialog in MusicScreen does the removal.
 */
package app.ui.screens

import android.Manifest
import android.content.Context
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material.icons.filled.SkipPrevious
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.GraphicEq
import androidx.compose.material.icons.outlined.MusicNote
import androidx.compose.material.icons.outlined.RssFeed
import androidx.compose.material.icons.outlined.StarOutline
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.avatar.ConfirmDialog
import app.ui.avatar.EmptyState
import app.ui.avatar.GlassCard
import app.ui.avatar.SectionTitle
import app.ui.avatar.Segmented
import app.ui.avatar.pressable
import app.ui.theme.LocalAccentColor
import app.ui.theme.cardSpacing
import com.dalvanix.wanxiang.core.Episode
import com.dalvanix.wanxiang.core.Lyrics
import com.dalvanix.wanxiang.core.Player
import com.dalvanix.wanxiang.core.PodcastApi
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.AppStore
import com.dalvanix.wanxiang.data.RadioStation
import com.dalvanix.wanxiang.data.Track
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import music.MusicState

/**
 * 音乐 · 电台：上方是播放器、最近播放和当前歌词，下面四个标签页（电台 / 播客 / 收藏 / 本地）。
 * 列表内容由 LibraryListBuilder 按当前标签页搭出来，这里只持有各页的状态。
 */
@Composable
fun MusicScreen(data: AppData, store: AppStore) {
    val ctx = LocalContext.current
    val accent = LocalAccentColor.current
    val scope = rememberCoroutineScope()
    val player = Player.state
    // The starting tab comes from MusicState.musicRoute; as a remembered value it is read only on
    // first composition.
    val tab = remember { mutableStateOf(MusicState.musicRoute) }
    // 电台
    val query = remember { mutableStateOf("") }
    val stations = remember { mutableStateOf<List<RadioStation>>(emptyList()) }
    // Starts true because the LaunchedEffect below begins a directory search as soon as the screen
    // appears.
    val stationsLoading = remember { mutableStateOf(true) }
    val stationsError = remember { mutableStateOf("") }
    val favOnly = remember { mutableStateOf(false) }
    val byName = remember { mutableStateOf(false) }
    val customOpen = remember { mutableStateOf(false) }
    val customName = remember { mutableStateOf("") }
    val customUrl = remember { mutableStateOf("") }
    val customGenre = remember { mutableStateOf("") }
    // 播客
    val rssUrl = remember { mutableStateOf("") }
    val feedUrl = remember { mutableStateOf("") }
    val episodesLoading = remember { mutableStateOf(false) }
    val podcastError = remember { mutableStateOf("") }
    val podcastName = remember { mutableStateOf("") }
    val episodes = remember { mutableStateOf<List<Episode>>(emptyList()) }
    // Holds the source URL awaiting removal; a non-null value shows the confirm dialog at the end
    // of MusicScreen.
    val pendingRemove = remember { mutableStateOf<Any?>(null) }
    // 本地
    val lyricMap = remember { mutableStateOf<Map<String, Any>>(emptyMap()) }
    val menuOpen = remember { mutableStateOf(false) }

    // 空关键词 = 中文电台目录
    LaunchedEffect(Unit) { StationSearchTask("", stations, stationsError, stationsLoading) }
    // Keyed on data.lyricTree, so choosing another lyric folder reruns the loader, while other
    // data changes do not.
    LaunchedEffect(data.lyricTree) { LyricMapLoader(data, ctx, lyricMap) }
    // The scan launcher first asks for the audio permission; mediaPickCallback receives the
    // result.
    val scanLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission(), mediaPickCallback(ctx, store))
    val treeLauncher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocumentTree(), mediaLyricPickCallback(store, ctx))
    // From API 33 audio files need READ_MEDIA_AUDIO; older releases use READ_EXTERNAL_STORAGE, and
    // this is the permission the scan launcher asks for.
    val audioPermission =
        if (Build.VERSION.SDK_INT >= 33) Manifest.permission.READ_MEDIA_AUDIO else Manifest.permission.READ_EXTERNAL_STORAGE

    // 当前曲目在歌词文件夹里按歌名找到的 LRC
    val track = player.track
    // Recomputed only when the track title or the lyric map changes; with no track or no matching
    // key the lyrics are an empty list.
    val lines = remember(track?.title, lyricMap.value) {
        val key = track?.let { Lyrics.matchKey(it.title, lyricMap.value.keys) }
        if (key == null) emptyList() else Lyrics.parse(lyricMap.value[key].toString())
    }
    // Custom stations are the favourites whose id carries the prefix importPlaylist gives them.
    val custom = data.radioFav.filter { it.id.startsWith(RadioPayloads.CUSTOM_PREFIX) }

    LazyColumn(
        Modifier.fillMaxSize().padding(horizontal = cardSpacing),
        contentPadding = PaddingValues(bottom = 30.dp),
    ) {
        // The builder is invoked on the LazyListScope, and the two trailing lambdas start the
        // permission request and the folder picker, with null leaving the picker without a
        // starting location.
        LibraryListBuilder(
            data, lines, custom, player, menuOpen, store, ctx, accent, tab,
            stations, favOnly, byName, query, scope, stationsLoading, stationsError,
            customOpen, customName, customUrl, customGenre,
            rssUrl, feedUrl, episodesLoading, podcastError, podcastName, episodes, pendingRemove,
            { scanLauncher.launch(audioPermission) }, { treeLauncher.launch(null) }, lyricMap,
        )(this)
    }

    // Removing the feed that is open also clears its URL, episodes and name, so the list stops
    // showing a dropped source; RemoveSourceAction gets the URL as a string because pendingRemove
    // is typed Any?.
    pendingRemove.value?.let { url ->
        ConfirmDialog(
            title = "移除播客",
            text = "不再订阅这个源？\n$url",
            confirmText = "移除",
            dangerous = true,
            onConfirm = {
                if (feedUrl.value == url) { feedUrl.value = ""; episodes.value = emptyList(); podcastName.value = "" }
                RemoveSourceAction(store, url.toString(), pendingRemove, 0)()
            },
            onDismiss = { pendingRemove.value = null },
        )
    }
}

/** 音乐页列表里不带状态的几个条目，建一次反复用。 */
internal object ComposableLambdas {
    /**
     * folderPlaceholder is the same lambda object as stationPlaceholder, so both lists draw the
     * same placeholder item.
     */
    val stationPlaceholder: @Composable LazyItemScope.(Int) -> Unit = { i -> MusicItemsLambda().run { invoke(i) } }
    val folderPlaceholder: @Composable LazyItemScope.(Int) -> Unit = stationPlaceholder
    val musicSourcesHeader: @Composable LazyItemScope.() -> Unit = { SectionTitle("我的订阅") }
    val emptyFavorites: @Composable LazyItemScope.() -> Unit = {
        EmptyState("", "还没有收藏", "在电台或本地音乐列表点右侧星标，常听的就会留在这里")
    }
    val emptyLocalTracks: @Composable LazyItemScope.() -> Unit = {
        EmptyState("", "还没有本地音乐", "点右上角「扫描」，读取手机里的音频文件（只需音频权限）")
    }
    val listFooter: @Composable LazyItemScope.() -> Unit = { MusicFooterItem() }
}

/** 四个标签页的分段选择。 */
@Composable
fun TabRowItem(selectedTab: MutableState<Int>) {
    Spacer(Modifier.height(14.dp))
    // Indices 0 to 3 follow the label order, so a tab value of 3 is the local page.
    Segmented(listOf("电台", "播客", "收藏", "本地"), selectedTab.value, onSelect = { selectedTab.value = it })
}

/** 本地页头：「本地音乐」+ 扫描按钮，下面一行授权歌词文件夹或显示已关联的歌词数。 */
@Composable
fun LocalMusicLyricItem(
    data: AppData,
    fallbackColor: Color,
    onLyricRequest: () -> Unit,
    onClick: () -> Unit,
    lyricLinks: MutableState<Map<String, Any>>,
) {
    // onLyricRequest goes to the scan button built by ScanButtonLabel, while onClick belongs to
    // the folder row below.
    SectionTitle("本地音乐", null, trailing = { ScanButtonLabel(data, fallbackColor, onLyricRequest)() })
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp))
            .background(MaterialTheme.colorScheme.surface)
            .pressable(onClick = onClick)
            .padding(horizontal = 11.dp, vertical = 9.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A blank lyricTree means no folder is granted; otherwise the row shows how many entries
        // lyricLinks holds.
        val noTree = data.lyricTree.isBlank()
        Text(
            if (noTree) "授权歌词文件夹（.lrc 与歌曲同名）" else "歌词已关联 ${lyricLinks.value.size} 首 · 点击重新选择",
            Modifier.weight(1f),
            color = if (noTree) MaterialTheme.colorScheme.onSurfaceVariant else fallbackColor,
            fontSize = 10.5.sp,
        )
        Text("›", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 14.sp)
    }
    Spacer(Modifier.height(8.dp))
}

/** 歌词文件夹里的 .lrc：歌名（小写）→ 歌词全文。 */
fun loadLyricMap(ctx: Context, data: AppData): Map<String, Any> = Lyrics.scanTree(ctx, data.lyricTree)

/**
 * 正在播放卡片：曲名、歌手、进度（直播流显示「直播」），上一首 / 播放暂停 / 下一首 / 停止。
 * onMenuClick 切到上一首，onAction 切到下一首。
 */
@Composable
fun nowPlayingCard(
    track: Track?,
    playing: Boolean,
    buffering: Boolean,
    progress: Float,
    position: Long,
    duration: Long,
    realStream: Boolean,
    error: String,
    onMenuClick: () -> Unit,
    onAction: () -> Unit,
) {
    val accent = LocalAccentColor.current
    GlassCard(padding = PaddingValues(14.dp)) {
        // With no track the card shows a hint and returns early, so the buttons appear only once
        // there is a track.
        if (track == null) {
            Text("还没有在播放", fontSize = 13.sp, fontWeight = FontWeight.Medium)
            Text("选一个电台、播客或本地歌曲开始听", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp)
            return@GlassCard
        }
        Text(track.title.ifBlank { "未命名" }, fontSize = 14.sp, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
        // While buffering, the second line shows the buffering text in place of the artist; a
        // blank artist falls back to a label chosen by track kind.
        Text(
            if (buffering) "缓冲中…" else track.artist.ifBlank { if (track.kind == "radio") "网络电台" else "未知歌手" },
            color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp, maxLines = 1,
        )
        Spacer(Modifier.height(8.dp))
        // A live stream gets a label instead of the progress bar and times, so progress, position
        // and duration go unused for it.
        if (realStream) {
            Text("直播", color = accent, fontSize = 10.5.sp)
        } else {
            LinearProgressIndicator(progress = { progress }, modifier = Modifier.fillMaxWidth(), color = accent)
            Text("${clock(position)} / ${clock(duration)}", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 10.sp)
        }
        if (error.isNotBlank()) Text(error, color = MaterialTheme.colorScheme.error, fontSize = 10.5.sp)
        Row(Modifier.fillMaxWidth().padding(top = 6.dp), horizontalArrangement = Arrangement.SpaceEvenly) {
            // The previous button runs onMenuClick and the next button runs onAction; play/pause
            // and stop call Player directly.
            PlayerButton(Icons.Filled.SkipPrevious, "上一首", onMenuClick)
            PlayerButton(if (playing) Icons.Filled.Pause else Icons.Filled.PlayArrow, if (playing) "暂停" else "播放") { Player.toggle() }
            PlayerButton(Icons.Filled.SkipNext, "下一首", onAction)
            PlayerButton(Icons.Filled.Stop, "停止") { Player.stop() }
        }
    }
}

@Composable
private fun PlayerButton(icon: androidx.compose.ui.graphics.vector.ImageVector, desc: String, onClick: () -> Unit) {
    // A 99dp corner radius on a 40dp box rounds it into a full circle.
    Box(Modifier.size(40.dp).clip(RoundedCornerShape(99.dp)).pressable(onClick = onClick), contentAlignment = Alignment.Center) {
        Icon(icon, desc, Modifier.size(22.dp))
    }
}

/**
 * Formats milliseconds as minutes:seconds with no hour field: 125000 ms gives "2:05" and 3725000
 * ms gives "62:05"; negative input clamps to "0:00".
 */
private fun clock(ms: Long): String {
    val s = (ms / 1000).coerceAtLeast(0)
    return "%d:%02d".format(s / 60, s % 60)
}

/** 列表里的一行：电台、剧集或歌曲。local 为真时星标实心；media 为空时不显示星标。 */
@Composable
fun stationRow(title: String, sub: String, local: Boolean, playing: Boolean, media: (() -> Unit)?, onClick: () -> Any?) {
    val accent = LocalAccentColor.current
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).pressable { onClick() }.padding(horizontal = 10.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(if (playing) Icons.Outlined.GraphicEq else Icons.Outlined.MusicNote, null, Modifier.size(18.dp),
            tint = if (playing) accent else MaterialTheme.colorScheme.onSurfaceVariant)
        Spacer(Modifier.width(10.dp))
        Column(Modifier.weight(1f)) {
            Text(title, color = if (playing) accent else MaterialTheme.colorScheme.onSurface, fontSize = 13.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
            if (sub.isNotBlank()) Text(sub, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 10.5.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
        // Without a media callback the star is left out; when present, tapping the star runs media
        // through its own pressable.
        if (media != null) {
            Icon(if (local) Icons.Filled.Star else Icons.Outlined.StarOutline, if (local) "取消收藏" else "收藏",
                Modifier.size(20.dp).pressable(onClick = media), tint = if (local) accent else MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}

/** 播放一首：记为上次播放、加进最近播放，再交给播放器。 */
fun playTrack(store: AppStore, ctx: Context, track: Track) {
    // Records the track as last played at position 0 and adds it to recent plays before
    // Player.play starts it.
    store.setLastTrack(track, 0L)
    store.addRecentPlay(track)
    Player.play(ctx, track)
}

/** 点电台：正在播的就暂停，否则播放。 */
class RadioPlayAction(private val station: RadioStation, private val store: AppStore, private val ctx: Context, private val kind: Int) : () -> Unit {
    override fun invoke() {
        // Tapping the station already playing pauses it; otherwise a radio-kind Track is built
        // from the station, with a blank name shown as 未命名.
        if (Player.isPlayingUrl(station.url)) Player.pause()
        else playTrack(store, ctx, Track(station.id, station.name.ifBlank { "未命名" }, station.country, station.url, "radio"))
    }
}

/** 点歌曲：正在播的就暂停，否则播放。 */
class PlayTrackAction(private val store: AppStore, private val track: Track, private val ctx: Context, private val kind: Int) : () -> Unit {
    override fun invoke() {
        if (Player.isPlayingUrl(track.url)) Player.pause() else playTrack(store, ctx, track)
    }
}

/**
 * 上一首 / 下一首：在当前曲目所属的列表里循环移动 delta 位（本地曲目在本地列表里，电台在电台收藏里，
 * 其它在最近播放里）；不在列表里时从头开始。
 */
fun skipTrack(state: MutableState<*>, data: AppData, playerState: Player.State, store: AppStore, ctx: Context, delta: Int) {
    // Falls back to data.lastTrack when nothing is loaded and does nothing if neither exists; the
    // track's kind picks which list it steps through.
    val cur = playerState.track ?: data.lastTrack ?: return
    val queue = when (cur.kind) {
        "local" -> data.localTracks
        "radio" -> data.radioFav.map { Track(it.id, it.name.ifBlank { "未命名" }, it.country, it.url, "radio") }
        else -> data.recentPlays
    }
    if (queue.isEmpty()) return
    val i = queue.indexOfFirst { it.url == cur.url }
    // floorMod keeps the index in range in both directions: with 5 items, index 0 and delta -1
    // gives 4, and index 4 and delta 1 gives 0. A track not in the list starts from the first
    // entry.
    val next = if (i < 0) queue.first() else queue[Math.floorMod(i + delta, queue.size)]
    playTrack(store, ctx, next)
}

/** 用框里的关键词搜电台；空关键词回到中文电台。 */
fun searchStations(
    query: MutableState<String>,
    scope: CoroutineScope,
    loading: MutableState<Boolean>,
    error: MutableState<String>,
    stations: MutableState<List<RadioStation>>,
) {
    // Loading and error are set before the launch so the list shows the loading text at once; the
    // query is read when the task starts.
    loading.value = true
    error.value = ""
    scope.launch { StationSearchTask(query.value, stations, error, loading) }
}

/** 带标题的卡片。 */
@Composable
fun SectionCard(title: String, content: @Composable ColumnScope.() -> Unit) {
    SectionTitle(title)
    GlassCard(padding = PaddingValues(12.dp), content = content)
}

/** 电台目录的状态：加载中、共几个台；搜过关键词时可一键回到中文电台。 */
@Composable
fun ChineseStationList(
    textColor: Color,
    loading: MutableState<Boolean>,
    query: MutableState<String>,
    scope: CoroutineScope,
    error: MutableState<String>,
    stations: MutableState<List<RadioStation>>,
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(
            when {
                // Loading is checked first, so the count lines appear only once loading is false.
                loading.value -> "正在读取电台目录…"
                query.value.isBlank() -> "热门中文电台 ${stations.value.size} 个"
                else -> "「${query.value}」找到 ${stations.value.size} 个电台"
            },
            Modifier.weight(1f), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp,
        )
        if (query.value.isNotBlank() && !loading.value) {
            // Clearing the query first makes searchStations run with an empty keyword, which loads
            // the Chinese directory again.
            Text("看中文电台", color = textColor, fontSize = 11.sp, modifier = Modifier.pressable {
                query.value = ""
                searchStations(query, scope, loading, error, stations)
            })
        }
    }
}

/** 打开一个播客源：清掉旧的错误，拉取 RSS / Atom 填进节目名和剧集。 */
fun openFeed(
    url: String,
    scope: CoroutineScope,
    feedUrl: MutableState<String>,
    loading: MutableState<Boolean>,
    error: MutableState<String>,
    name: MutableState<String>,
    episodes: MutableState<List<Episode>>,
    onLoaded: () -> Unit = {},
) {
    // feedUrl is set before the fetch starts, so the matching source row shows as open while it
    // loads.
    feedUrl.value = url
    loading.value = true
    error.value = ""
    scope.launch {
        LoadPodcastContinuation(url, name, episodes as MutableState<List<*>>, error, loading)()
        // onLoaded runs only when the fetch left error blank, so a failed load never triggers the
        // caller's follow-up.
        if (error.value.isBlank()) onLoaded()
    }
}

/** 「+」：拉取框里的播客地址，能解析出剧集才加进订阅，并清空输入框。 */
fun BackgroundPainter(
    store: AppStore,
    rssUrl: MutableState<String>,
    scope: CoroutineScope,
    feedUrl: MutableState<String>,
    loading: MutableState<Boolean>,
    error: MutableState<String>,
    name: MutableState<String>,
    episodes: MutableState<List<Episode>>,
): () -> Unit = {
    val url = PodcastApi.normalize(rssUrl.value)
    if (url.isBlank()) error.value = "先粘贴一个播客 RSS 地址"
    else if (!loading.value) openFeed(url, scope, feedUrl, loading, error, name, episodes) {
        // This block is openFeed's onLoaded, so the source is saved and the box cleared only after
        // a load with no error; a failed fetch keeps the typed address.
        store.addMusicSource(url)
        rssUrl.value = ""
    }
}

/** 「点这里重试」：重新拉取当前打开的源（没有时取第一个订阅）。 */
fun AddVaultEntryAction(
    feedUrl: MutableState<String>,
    data: AppData,
    scope: CoroutineScope,
    loading: MutableState<Boolean>,
    error: MutableState<String>,
    name: MutableState<String>,
    episodes: MutableState<List<Episode>>,
): () -> Unit = {
    val url = feedUrl.value.ifBlank { data.musicSources.firstOrNull().orEmpty() }
    if (url.isNotBlank() && !loading.value) openFeed(url, scope, feedUrl, loading, error, name, episodes)
}

/** 一个已订阅的播客源：点开看剧集，垃圾桶请求移除（pendingRemove 驱动确认框）。 */
@Composable
fun MusicSourceRow(
    index: Int,
    sources: List<String>,
    scope: CoroutineScope,
    feedUrl: MutableState<String>,
    loading: MutableState<Boolean>,
    error: MutableState<String>,
    name: MutableState<String>,
    episodes: MutableState<List<Episode>>,
    tint: Color,
    pendingRemove: MutableState<Any?>,
    variant: Int,
) {
    val url = sources[index]
    // A row counts as open when its URL equals feedUrl, which colours its host text with tint.
    val open = feedUrl.value == url
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp))
            .pressable { if (!loading.value) openFeed(url, scope, feedUrl, loading, error, name, episodes) }
            .padding(horizontal = 10.dp, vertical = 11.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(Icons.Outlined.RssFeed, null, Modifier.size(16.dp), tint = tint)
        Spacer(Modifier.width(10.dp))
        Column(Modifier.weight(1f)) {
            Text(url.substringAfter("//").substringBefore("/").ifBlank { url }, fontSize = 12.sp, maxLines = 1,
                color = if (open) tint else MaterialTheme.colorScheme.onSurface)
            Text(url, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
        // The trash icon only sets pendingRemove; the confirm dialog in MusicScreen does the
        // removal.
        Icon(Icons.Outlined.Delete, "移除", Modifier.size(16.dp).pressable { pendingRemove.value = url },
            tint = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

/** 自填电台：校验后存进电台收藏。 */
object RadioPayloads {
    /**
     * Prefix of the ids importPlaylist makes; MusicScreen uses it to tell custom stations from
     * other favourites.
     */
    const val CUSTOM_PREFIX = "custom-"

    /** 成功返回 null，否则返回给用户看的原因。 */
    fun importPlaylist(data: AppData, store: AppStore, name: String, url: String, genre: String = ""): String? {
        // Name and URL are trimmed before the checks, so a name of only spaces fails as empty.
        val n = name.trim()
        val u = url.trim()
        if (n.isEmpty()) return "先给电台起个名字"
        if (!u.startsWith("http://", true) && !u.startsWith("https://", true)) return "地址要以 http:// 或 https:// 开头"
        // Duplicates are checked on the trimmed URL by exact string match, so addresses that
        // differ only by case or a trailing slash both pass.
        if (data.radioFav.any { it.url == u }) return "这个地址已经在收藏里了"
        // The id is the prefix plus the URL's hashCode as unsigned, so a hashCode of -1 becomes
        // 4294967295 and ids never hold a minus sign.
        store.toggleFavStation(RadioStation(CUSTOM_PREFIX + u.hashCode().toUInt(), n, u, tags = genre.trim()))
        return null
    }
}
