/*
 * Shows LegalScreen for kind privacy, then swaps the same composition to WebPage by changing a
 * snapshot state variable. It checks that a WebView was created, that it was asked to load the
 * given URL, and that JavaScript is on. The WebView is found by walking the activity's view tree,
 * not through Compose semantics.
 */
package app.ui.screens

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performScrollTo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pages.WebPage

/** 隐私政策 for kind "privacy", and a `web:` link opened in the in-app browser with script on for a search host. */
@RunWith(RobolectricTestRunner::class)
class LegalWebTest {
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()

    /**
     * Depth-first: returns this view if it is a WebView, otherwise the first WebView among a
     * ViewGroup's children in child order, or null.
     */
    private fun View.webView(): WebView? = this as? WebView ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).webView() } }

    @Test fun privacyPolicyThenWebPage() {
        var page by mutableStateOf("legal")
        val url = "https://www.bing.com/search?q=wanxiang"
        rule.setContent { if (page == "legal") LegalScreen("privacy", "") else WebPage(url) {} }
        rule.onNodeWithText("工具类数据", substring = true).performScrollTo().assertExists()

        // Setting page recomposes the content to WebPage; waitForIdle lets that happen before the
        // view tree is searched.
        page = "web"
        rule.waitForIdle()
        val web = rule.activity.window.decorView.webView()!!
        // Robolectric's WebView shadow records the last URL passed to loadUrl.
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        assertTrue(web.settings.javaScriptEnabled)
        rule.onNodeWithText("www.bing.com").assertExists()
    }
}
