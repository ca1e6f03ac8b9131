/*
 * Holds fixed Compose UI pieces as lambda values: button labels, list headings and empty-state
 * messages. Each value is created once, when the object is first used, so a screen passes the same
 * instance on every recomposition. The lambda_N values are built first and then exposed again
 * under screen-specific @JvmField names. Each lambda's receiver type decides where it fits:
 * RowScope ones go into button-style content slots, LazyItemScope ones into lazy-list items, and
 * ColumnScope ones into column content. None of them keep any state.
 */
package app.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import app.ui.avatar.EmptyState
import app.ui.avatar.SectionTitle

/**
 * Initializers run from top to bottom when the object is first accessed. So each alias further
 * down reads an already-built lambda_N and holds that same instance, not a new lambda.
 */
internal object ComposableSingleton {
    /**
     * The color is read from MaterialTheme during composition, so the hint follows whichever theme
     * is active. The 11.5.sp size still scales with the user's font-size setting.
     */
    val lambda_1: @Composable ColumnScope.() -> Unit = {
            val fontSize = 11.5.sp
            Text(text = "还没有倒数日。生日、考试、旅行，设一个会更期待。", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = fontSize)
        }
    val lambda_2: @Composable RowScope.() -> Unit = { Text(text = "确定") }
    val lambda_3: @Composable RowScope.() -> Unit = { Text(text = "今天") }
    val lambda_4: @Composable LazyItemScope.() -> Unit = { SectionTitle(title = "我的订阅") }
    val lambda_5: @Composable LazyItemScope.() -> Unit = { EmptyState("", title = "还没有收藏", body = "在电台或本地音乐列表点右侧星标，常听的就会留在这里") }
    val lambda_6: @Composable LazyItemScope.() -> Unit = { EmptyState("", title = "还没有本地音乐", body = "点右上角「扫描」，读取手机里的音频文件（只需音频权限）") }
    val lambda_7: @Composable LazyItemScope.() -> Unit = { SectionTitle(title = "我加过的书库") }
    val lambda_8: @Composable LazyItemScope.() -> Unit = { EmptyState(emoji = "📚", title = "这个目录是空的", body = "换一个地址或回到上一级") }
    val lambda_9: @Composable RowScope.() -> Unit = { Text(text = "知道了") }
    val lambda_10: @Composable RowScope.() -> Unit = { Text(text = "保存") }
    val lambda_11: @Composable RowScope.() -> Unit = { Text(text = "取消") }
    /**
     * This has the same label as lambda_10 but is a separate instance, so each save button gets
     * its own field.
     */
    val lambda_12: @Composable RowScope.() -> Unit = { Text(text = "保存") }
    val lambda_13: @Composable RowScope.() -> Unit = { Text(text = "取消") }
    /**
     * Uses the theme's error color, which sets the logout label apart from the neutral labels next
     * to it.
     */
    val lambda_14: @Composable RowScope.() -> Unit = { Text(text = "退出", color = MaterialTheme.colorScheme.error) }
    val lambda_15: @Composable RowScope.() -> Unit = { Text(text = "取消") }
    /**
     * The overwrite-import confirmation uses the same error color to stand out from its cancel
     * button.
     */
    val lambda_16: @Composable RowScope.() -> Unit = { Text(text = "确认覆盖导入", color = MaterialTheme.colorScheme.error) }
    val lambda_17: @Composable RowScope.() -> Unit = { Text(text = "取消") }
    /**
     * GroupTitle is not imported, so it resolves from this package.
     */
    val lambda_18: @Composable LazyItemScope.() -> Unit = { GroupTitle("功能") }
    val lambda_19: @Composable LazyItemScope.() -> Unit = { GroupTitle("书") }
    val lambda_20: @Composable LazyItemScope.() -> Unit = { GroupTitle("便签") }
    val lambda_21: @Composable LazyItemScope.() -> Unit = { GroupTitle("账单") }
    /**
     * Uses the same size and color as lambda_1, so the two empty hints look alike.
     */
    val lambda_22: @Composable ColumnScope.() -> Unit = {
            val fontSize = 11.5.sp
            Text(text = "还没有识别记录。发一次查询，收到的回复会出现在这里。", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = fontSize)
        }
    val lambda_23: @Composable RowScope.() -> Unit = { Text(text = "确定") }
    val lambda_24: @Composable RowScope.() -> Unit = { Text(text = "清除") }
    val lambda_25: @Composable RowScope.() -> Unit = { Text(text = "保存") }
    val lambda_26: @Composable RowScope.() -> Unit = { Text(text = "取消") }
    // The names the screens' lambda holders use (Java reads them as static fields).
    @JvmField val calendarNoCountdownText = lambda_1
    @JvmField val ledgerConfirmButton = lambda_2
    @JvmField val ledgerTodayButton = lambda_3
    @JvmField val musicSubscriptionsHeader = lambda_4
    @JvmField val musicNoFavoritesEmpty = lambda_5
    @JvmField val musicNoLocalEmpty = lambda_6
    @JvmField val opdsAddedLibraryHeader = lambda_7
    @JvmField val opdsEmptyDirectory = lambda_8
    @JvmField val profileGotItButton = lambda_9
    @JvmField val profileSaveButton1 = lambda_10
    @JvmField val profileCancelButton1 = lambda_11
    @JvmField val profileSaveButton2 = lambda_12
    @JvmField val profileCancelButton2 = lambda_13
    @JvmField val profileLogoutButton = lambda_14
    @JvmField val profileCancelButton3 = lambda_15
    @JvmField val profileConfirmOverwriteImport = lambda_16
    @JvmField val profileCancelButton4 = lambda_17
    @JvmField val searchFunctionLabel = lambda_18
    @JvmField val searchBookLabel = lambda_19
    @JvmField val searchTagsLabel = lambda_20
    @JvmField val searchLedgerLabel = lambda_21
    @JvmField val telecomEmptyRecordsText = lambda_22
    @JvmField val todoConfirmButton = lambda_23
    @JvmField val todoClearButton = lambda_24
    @JvmField val todoSaveButton = lambda_25
    @JvmField val todoCancelButton = lambda_26
}
