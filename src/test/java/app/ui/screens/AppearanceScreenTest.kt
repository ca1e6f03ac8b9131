/*
 * Tests the personalisation screen's two wallpaper sources and the parser behind the online list.
 * The first test points Api at a local SocialServer and loads a list from a local WallpaperServer.
 * It sets that list's first picture, then switches to the 我的 panel and sets the picture of the
 * day, checking where each image file ends up. The second test calls parseWallpapers and
 * normalizeUrl directly, with no UI.
 */
package app.ui.screens

import android.content.Context
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.dalvanix.wanxiang.data.AppStore
import com.dalvanix.wanxiang.data.social.Api
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import androidx.compose.ui.semantics.SemanticsActions
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.KeystoreStub
import stubs.LocalTls
import stubs.SocialServer
import stubs.WallpaperServer
import java.io.File

/** 外观: an online wallpaper list fetched from its stand-in and one picture set; the NASA picture of the day. */
@RunWith(RobolectricTestRunner::class)
class AppearanceScreenTest {
    @get:Rule val rule = createComposeRule()
    private lateinit var walls: WallpaperServer
    private lateinit var social: SocialServer
    private val app: Context get() = ApplicationProvider.getApplicationContext()

    @Before fun up() {
        // WanXiangApp's crash handler would end the test JVM on a stray background failure.
        Thread.setDefaultUncaughtExceptionHandler(null)
        KeystoreStub.install()
        LocalTls.trustLocal()
        walls = WallpaperServer().start()
        social = SocialServer().start()
    }

    @After fun down() { walls.stop(); social.stop() }

    /**
     * Polls for up to 30 s until some node shows exactly this text.
     */
    private fun waitFor(text: String) = rule.waitUntil(30_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test fun onlineListAndPictureOfTheDayBecomeTheWallpaper() {
        val store = AppStore.of(app)
        store.clearAll()
        // Api is pointed at the social server before the screen is composed, so the screen's
        // requests go there.
        Api.setBase(app, social.base)
        rule.setContent { personalizeScreen(store.data, store) {} }

        rule.onNodeWithText("在线").performScrollTo().performClick()
        rule.onNode(hasSetTextAction()).performTextInput(walls.listUrl)
        rule.onNodeWithText("加载").performClick()
        waitFor("已加载 3 张")
        // Loading also remembers the list address under source_url in the wx_online_wall
        // preferences.
        assertEquals(walls.listUrl, app.getSharedPreferences("wx_online_wall", 0).getString("source_url", ""))
        rule.onAllNodesWithText("设为壁纸").onFirst().performSemanticsAction(SemanticsActions.OnClick)  // a tile inside the row inside the scroll
        waitFor("已设为壁纸：晨雾")
        // An online picture is saved as a file whose name starts with wall_online_.
        assertTrue(File(store.data.wallpaperUri).name.startsWith("wall_online_"))

        rule.onNodeWithText("我的").performScrollTo().performClick()
        rule.onNodeWithText("设为壁纸").performScrollTo().performClick()
        rule.waitUntil(30_000) { rule.onAllNodesWithText("已设为壁纸", substring = true).fetchSemanticsNodes().isNotEmpty() }
        // The picture of the day replaces the online wallpaper and is kept as nasa_apod.jpg in
        // filesDir.
        assertEquals(File(app.filesDir, "nasa_apod.jpg").absolutePath, store.data.wallpaperUri)
    }

    @Test fun wallpaperListKeepsSafeDistinctAddresses() {
        val body = """{"walls":[{"title":"甲","image":"https://a.example/1.jpg"},{"name":"乙","url":"http://8.8.8.8/2.jpg"},
            {"name":"丙","url":"http://192.168.1.9/3.jpg"},{"name":"重","src":"https://a.example/1.jpg"},{"name":"无"}]}"""
        // Two of the five entries survive, in order: 甲 through its image key and 丙 through url. 乙
        // with its address, 重 (whose src repeats 甲's image) and 无 with no address are dropped.
        assertEquals(listOf(OnlineWall("甲", "https://a.example/1.jpg"), OnlineWall("丙", "http://192.168.1.9/3.jpg")), parseWallpapers(body))
        // An http address with a host name normalizes to null.
        assertEquals(null, normalizeUrl("http://example.com/walls.json"))
    }
}
