/*
 * Checks the shared UI kit and OmniTheme under Robolectric. One test builds a small screen from
 * the kit's card, title, segmented control, link and confirmation dialog, with local state
 * deciding when the dialog shows, then walks through select, confirm and cancel. Another writes
 * accent, skin and theme choices to the AppStore and captures the composition locals that
 * OmniTheme provides. The last decodes every listed wallpaper asset and the thumbnail copy.
 */
package app.ui.theme

import android.graphics.Bitmap
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.ui.avatar.ConfirmDialog
import app.ui.avatar.GlassCard
import app.ui.avatar.LinkText
import app.ui.avatar.SectionTitle
import app.ui.avatar.Segmented
import com.dalvanix.wanxiang.data.AppStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.KeystoreStub

@RunWith(RobolectricTestRunner::class)
class ThemeKitTest {
    @get:Rule val rule = createComposeRule()

    @Test
    fun kitScreenShowsTextAndConfirmDialogConfirmsAndDismisses() {
        // A plain counter, not Compose state, so the count on screen is refreshed only by the
        // recomposition that closing the dialog causes.
        var confirmed = 0
        rule.setContent {
            OmniTheme(1, 0, false, 0) {
                var mode by remember { mutableStateOf(0) }
                var asking by remember { mutableStateOf(false) }
                GlassCard(padding = PaddingValues()) {
                    SectionTitle("账单", "已选 $mode")
                    // onSelect receives the tapped index, so choosing 年 shows 已选 1.
                    Segmented(listOf("月", "年"), mode, onSelect = { mode = it })
                    LinkText("清空") { asking = true }
                    Text("已清空 $confirmed 次")
                }
                if (asking) ConfirmDialog("清空账单", "确定吗？", "确定", dangerous = true,
                    onConfirm = { confirmed++; asking = false }, onDismiss = { asking = false })
            }
        }
        rule.onNodeWithText("年").performClick()
        rule.onNodeWithText("已选 1").assertExists()
        rule.onNodeWithText("清空").performClick()
        rule.onNodeWithText("确定吗？").assertExists()
        rule.onNodeWithText("确定").performClick()
        rule.onNodeWithText("已清空 1 次").assertExists()
        rule.onNodeWithText("确定吗？").assertDoesNotExist()
        rule.onNodeWithText("清空").performClick()
        // 取消 is not passed to ConfirmDialog, so this button text comes from the dialog itself;
        // dismissing must leave the counter at one.
        rule.onNodeWithText("取消").performClick()
        rule.onNodeWithText("确定吗？").assertDoesNotExist()
        assertEquals(1, confirmed)
    }

    @Test
    fun accentAndSkinFromStoreReachTheTheme() {
        // The keystore stub is installed before AppStore is first opened in this test.
        KeystoreStub.install()
        val store = AppStore.of(RuntimeEnvironment.getApplication())
        store.setAccent(1)
        store.setSkin(2)
        store.setTheme(2)
        var accent = Color.Unspecified
        var family: DesignSystemStyle? = null
        // The theme content only copies the locals into outer variables, which are read once the
        // composition is idle.
        rule.setContent {
            val d = store.data
            OmniTheme(d.themeMode, d.accent, d.animations, d.skin) {
                accent = LocalAccentColor.current
                family = LocalThemeFamily.current
            }
        }
        rule.waitForIdle()
        // dark + EDITORIAL pulls the chosen accent 30% toward neutral grey
        assertEquals(lerp(accentPalettes[1].second, Color(0xFF7E8695), 0.3f), accent)
        assertEquals(DesignSystemStyle.EDITORIAL, family)
    }

    @Test
    fun shippedWallpaperAssetsDecodeAndUnknownNamesGiveNull() {
        val ctx = RuntimeEnvironment.getApplication()
        // The id is the assertion message, so a failure names the asset that did not decode.
        for (w in wallpaperInfos) assertNotNull(w.id, loadAssetBitmap(ctx, w.id))
        assertNull(loadAssetBitmap(ctx, "no_such_wall"))
        // the thumbnail loader prefers the small wallpapers/thumb/ copy
        assertEquals(45, (WallpaperThumbnailLoader(ctx, "abs_33", null).invokeSuspend(Unit) as Bitmap).width)
    }
}
