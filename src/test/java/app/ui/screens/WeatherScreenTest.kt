/*
 * Drives WeatherScreen against the local WeatherServer, with the screen's state held in an
 * AppStore. A search types a city into the text field and presses the icon-only search button; the
 * test then reads both the store and the rendered text. The store is cleared before the content is
 * set. Each assertion relies on the steps before it, so the first search, the repeated lookup, the
 * unknown place and the removal must run in this order. Setup installs the keystore and local TLS
 * trust before the server starts, and the server is stopped after each test.
 */
package app.ui.screens

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import app.ui.actions.StoreUpdateAction
import com.dalvanix.wanxiang.data.AppStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.KeystoreStub
import stubs.LocalTls
import stubs.WeatherServer

/**
 * City search and forecast through the Open-Meteo stand-in (fixed hosts mapped to this machine:
 * -Djdk.net.hosts.file=stubs/hosts; certificate names in -Dstubs.tls.names).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2400dp")
class WeatherScreenTest {
    @get:Rule val rule = createComposeRule()
    private lateinit var server: WeatherServer
    /**
     * Matches a node that can be clicked but carries no text, no editable text and no content
     * description. onNode needs exactly one such node on screen, so a second icon-only button
     * would break every search step.
     */
    private val searchButton = SemanticsMatcher("icon-only button") {
        SemanticsActions.OnClick in it.config && SemanticsProperties.Text !in it.config && SemanticsProperties.EditableText !in it.config && SemanticsProperties.ContentDescription !in it.config
    }

    @Before fun up() { KeystoreStub.install(); LocalTls.trustLocal(); server = WeatherServer().start() }
    @After fun down() = server.stop()

    /**
     * Waits up to 30 s for any node whose text contains t, so network-backed results can arrive
     * before the assertions run.
     */
    private fun waitText(t: String) = rule.waitUntil(30_000) { rule.onAllNodesWithText(t, substring = true).fetchSemanticsNodes().isNotEmpty() }

    @Test fun searchedCityIsAddedSelectedAndShownThenRemoved() {
        val store = AppStore.of(ApplicationProvider.getApplicationContext()).apply { clearAll() }
        rule.setContent {
            WeatherScreen(store.data, StoreUpdateAction(store, 26), StoreUpdateAction(store, 27), StoreUpdateAction(store, 28), StoreUpdateAction(store, 29))
        }
        rule.onNode(hasSetTextAction()).performTextInput("杭州")
        rule.onNode(searchButton).performClick()
        // The seven-day heading appears only once a forecast has loaded, so it marks the end of
        // the search.
        waitText("未来七天")
        val w = store.data.weather!!
        assertEquals("杭州" to "杭州", store.data.city to w.city)
        // 北京 is expected beside the searched city, and the removal at the end depends on it being
        // in the list.
        assertEquals(setOf("北京", "杭州"), store.data.cities.toSet())
        assertEquals(7, w.daily.size)
        // The temperature can appear in more than one node, so only the first match is checked.
        rule.onAllNodesWithText("${w.temp}°")[0].assertExists()
        rule.onNodeWithText("体感 ${w.feels}°").assertExists()
        rule.onNodeWithText("今天").assertExists()
        // Pressure, sunrise and sunset come from the service, not the defaults.
        assertTrue(w.pressure > 900 && w.sunrise.matches(Regex("\\d\\d:\\d\\d")) && w.sunset.matches(Regex("\\d\\d:\\d\\d")))
        rule.onNodeWithText("${w.pressure}hPa").assertExists()
        // Looked up again within the hour, the city is served from the cache with the same values.
        rule.onNode(hasSetTextAction()).performTextReplacement("杭州")
        rule.onNode(searchButton).performClick()
        rule.waitForIdle()
        // Equality with the first result shows that no fresh values replaced it.
        assertEquals(w, store.data.weather)
        rule.onNodeWithText("${w.pressure}hPa").assertExists()

        // An unknown place is reported as not found, not stored.
        rule.onNode(hasSetTextAction()).performTextInput("不存在的地方")
        rule.onNode(searchButton).performClick()
        waitText("换个写法试试")
        assertEquals("杭州", store.data.city)

        // Removal goes through a confirmation: the icon opens it and 移除 confirms it.
        rule.onNodeWithContentDescription("移除北京").performClick()
        rule.onNodeWithText("移除").performClick()
        rule.waitForIdle()
        assertEquals(listOf("杭州"), store.data.cities)
    }
}
