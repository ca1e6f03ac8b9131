/*
 * Runs MusicScreen against local HTTP servers. RadioDirectory answers the station directory over
 * TLS that LocalTls has made trusted, and FeedServer serves podcast XML; both start before each
 * test and stop after it. Each test picks a tab through the shared MusicState.musicRoute before
 * composing. up() stops Player so no track from an earlier test remains, and down() sets the route
 * back to 0. Results from the network arrive on other threads, so waitText polls in real time
 * instead of relying only on Compose idling, and the checks then read Player.state and store.data.
 */
package app.ui.screens

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.dalvanix.wanxiang.core.Player
import com.dalvanix.wanxiang.data.AppStore
import com.dalvanix.wanxiang.data.Track
import music.MusicState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import stubs.FeedServer
import stubs.KeystoreStub
import stubs.LocalTls
import stubs.RadioDirectory

/**
 * The music screen against the radio directory and podcast feed stand-ins. The directory's host is
 * fixed in the app: the test JVM maps it to this machine (-Djdk.net.hosts.file=stubs/hosts) and
 * its certificate carries the name (-Dstubs.tls.names=de1.api.radio-browser.info).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2400dp")
class MusicScreenTest {
    @get:Rule val rule = createComposeRule()
    private lateinit var store: AppStore
    private lateinit var radio: RadioDirectory
    private lateinit var feeds: FeedServer

    /** The round search button and the podcast add button carry an icon only. */
    private val iconButton = SemanticsMatcher("icon-only button") {
        SemanticsActions.OnClick in it.config && SemanticsProperties.Text !in it.config &&
            SemanticsProperties.ContentDescription !in it.config && SemanticsProperties.EditableText !in it.config
    }

    @Before fun up() {
        // WanXiangApp's crash handler would end the test JVM on a stray background failure.
        Thread.setDefaultUncaughtExceptionHandler(null)
        KeystoreStub.install()
        // Trust for the local certificate is set before either server starts or the screen makes a
        // request.
        LocalTls.trustLocal()
        radio = RadioDirectory().start()
        feeds = FeedServer().start()
        store = AppStore.of(ApplicationProvider.getApplicationContext()).apply { clearAll() }
        // Player is shared across tests, so it is stopped before each one and the track checks
        // start from a stopped player.
        Player.stop()
    }

    /**
     * musicRoute is read when MusicScreen is composed; resetting it to 0 keeps a test that does
     * not set it on the first tab.
     */
    @After fun down() { radio.stop(); feeds.stop(); MusicState.musicRoute = 0 }

    /** Waits in real time, idling the main looper between looks, for work the app hands to other threads. */
    private fun waitText(t: String) {
        // 200 tries with 100 ms sleeps comes to about 20 s; waitForIdle alone does not wait for
        // requests running on other threads.
        repeat(200) {
            rule.waitForIdle()
            if (rule.onAllNodesWithText(t, substring = true).fetchSemanticsNodes().isNotEmpty()) return
            Thread.sleep(100)
        }
        throw AssertionError("no text \"$t\" after 20 s")
    }

    @Test fun radioDirectoryListedSearchedPlayedAndFavourited() {
        rule.setContent { MusicScreen(store.data, store) }
        waitText("中文新闻台")
        // Four stations show a bitrate, and the station named 失效的频道 must not be listed.
        assertEquals(4, rule.onAllNodesWithText(" kbps", substring = true).fetchSemanticsNodes().size)
        rule.onNodeWithText("失效的频道").assertDoesNotExist()
        rule.onNode(hasSetTextAction()).performTextInput("jazz")
        rule.onNode(iconButton).performClick()
        waitText("Blue Note Jazz")
        rule.onNodeWithText("中文新闻台").assertDoesNotExist()
        // The subtitle reads country, then tags joined with " / ", then the bitrate in kbps,
        // separated by " · ".
        rule.onNodeWithText("United States · jazz / smooth jazz · 128 kbps").assertExists()

        val url = "https://de1.api.radio-browser.info/stream/st-jazz-01"
        // Registers a 60,000 ms duration and zero preparation delay for the stream URL with
        // ShadowMediaPlayer, so the shadow has media info for that source when the station is
        // played.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(60_000, 0))
        rule.onNodeWithText("Blue Note Jazz").performClick()
        rule.waitForIdle()
        // Tapping a station sets the player's track and puts the station at the head of
        // recentPlays.
        assertEquals(url, Player.state.track?.url)
        assertEquals("Blue Note Jazz", store.data.recentPlays.first().title)
        waitText("最近播放")

        // The first node described as 收藏 favourites the playing station; the plain-text 收藏 tapped
        // next opens the favourites view, whose header counts 1 station and 0 local entries.
        rule.onAllNodesWithContentDescription("收藏").onFirst().performClick()
        assertEquals(listOf("Blue Note Jazz"), store.data.radioFav.map { it.name })
        rule.onNodeWithText("收藏").performClick()
        rule.onNodeWithText("电台 1 · 本地 0").assertExists()
    }

    @Test fun customStationIsCheckedAndKeptWithFavourites() {
        rule.setContent { MusicScreen(store.data, store) }
        rule.onNodeWithText("+ 自填电台").performClick()
        rule.onNodeWithText("电台名称").performTextInput("楼下小站")
        rule.onNodeWithText("电台地址").performTextInput("ftp://example.org/live")
        // The ftp address is refused, so nothing is stored; importPlaylist is then called
        // directly, and it returns an error message or null on success.
        rule.onNodeWithText("添加").performClick()
        assertEquals(0, store.data.radioFav.size)
        assertEquals("地址要以 http:// 或 https:// 开头",
            RadioPayloads.importPlaylist(store.data, store, "楼下小站", "ftp://example.org/live"))
        assertEquals(null, RadioPayloads.importPlaylist(store.data, store, "楼下小站", "https://example.org/live"))
        // The duplicate check goes by address: a different name with the same URL is still
        // refused.
        assertEquals("这个地址已经在收藏里了", RadioPayloads.importPlaylist(store.data, store, "又一个", "https://example.org/live"))
        rule.onNodeWithText("我的自填电台").assertExists()
        rule.onNodeWithText("自定义 · example.org/live").assertExists()
    }

    @Test fun podcastFeedAddedAndEpisodesListedAndPlayed() {
        // Route 1 opens the podcast tab before the screen is composed.
        MusicState.musicRoute = 1
        rule.setContent { MusicScreen(store.data, store) }
        val feed = "${feeds.base}/podcasts/tech.xml"
        rule.onNode(hasSetTextAction()).performTextInput(feed)
        rule.onNode(iconButton).performClick()
        waitText("第 12 期：手机里的电台")
        // Once the feed loads, its URL is kept in musicSources.
        assertEquals(listOf(feed), store.data.musicSources)
        rule.onNodeWithText("慢慢聊科技").assertExists()
        rule.onNodeWithText("2 集").assertExists()
        // The episode line shows the publication date, then the duration in minutes; the entry
        // titled 预告（没有音频） must not be listed.
        rule.onNodeWithText("14 Jul 2025 · 55 分钟").assertExists()
        rule.onNodeWithText("预告（没有音频）").assertDoesNotExist()
        rule.onNodeWithText("第 11 期：离线阅读").performClick()
        assertEquals("podcast", Player.state.track?.kind)
        assertEquals("慢慢聊科技", store.data.lastTrack?.artist)
    }

    @Test fun localTracksPlaySkipAroundTheListAndTakeAStar() {
        store.setLocalTracks(listOf(
            Track("local-1", "晚风", "阿木", "content://media/external/audio/media/1", "local"),
            Track("local-2", "清晨", "小林", "content://media/external/audio/media/2", "local"),
        ))
        // Route 3 opens the tab that lists local tracks.
        MusicState.musicRoute = 3
        rule.setContent { MusicScreen(store.data, store) }
        rule.onNodeWithText("授权歌词文件夹（.lrc 与歌曲同名）").assertExists()
        rule.onNodeWithText("晚风").performClick()
        assertEquals("local-1", Player.state.track?.id)
        rule.onNodeWithContentDescription("下一首").performClick()
        assertEquals("local-2", Player.state.track?.id)
        // Skipping wraps around: next from the last of the two tracks returns to the first, and
        // previous from the first goes to the last.
        rule.onNodeWithContentDescription("下一首").performClick()
        assertEquals("local-1", Player.state.track?.id)
        rule.onNodeWithContentDescription("上一首").performClick()
        assertEquals("local-2", Player.state.track?.id)
        // Four plays went local-1, local-2, local-1, local-2, and recentPlays keeps each track
        // once, newest first: local-2, then local-1.
        assertEquals(listOf("local-2", "local-1"), store.data.recentPlays.map { it.id })
        rule.onAllNodesWithContentDescription("收藏").onFirst().performClick()
        // The first 收藏 star belongs to the first listed track, local-1.
        assertEquals(listOf(true, false), store.data.localTracks.map { it.fav })
    }
}
