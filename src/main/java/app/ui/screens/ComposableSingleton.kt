package app.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import app.ui.avatar.EmptyState as emptyState
import app.ui.avatar.SectionTitle as sectionTitle

/**
 * Every lambda here is a val of an object, so it is built once and each read returns the same
 * instance. Callers that pass these as slot content give Compose the same reference on every
 * recomposition.
 */
internal object ComposableSingleton {
    /**
     * The ColumnScope receiver means this only fits a slot that lays out its content in a column.
     */
    val lambda_1: @Composable ColumnScope.() -> Unit = {
            val fontSize = 11.5.sp
            Text(text = "还没有倒数日。生日、考试、旅行，设一个会更期待。", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = fontSize)
        }
    /**
     * The RowScope receiver matches button content slots, which lay out their children in a row.
     */
    val lambda_2: @Composable RowScope.() -> Unit = { Text(text = "确定") }
    val lambda_3: @Composable RowScope.() -> Unit = { Text(text = "今天") }
    /**
     * The LazyItemScope receiver means this is used as one item inside a lazy list.
     */
    val lambda_4: @Composable LazyItemScope.() -> Unit = { sectionTitle(label = "我的订阅") }
    val lambda_5: @Composable LazyItemScope.() -> Unit = { emptyHint(title = "还没有收藏", subtitle = "在电台或本地音乐列表点右侧星标，常听的就会留在这里") }
    val lambda_6: @Composable LazyItemScope.() -> Unit = { emptyHint(title = "还没有本地音乐", subtitle = "点右上角「扫描」，读取手机里的音频文件（只需音频权限）") }
    val lambda_7: @Composable LazyItemScope.() -> Unit = { sectionTitle(label = "我加过的书库") }
    val lambda_8: @Composable LazyItemScope.() -> Unit = { emptyState(icon = "📚", title = "这个目录是空的", subtitle = "换一个地址或回到上一级", null) }
    val lambda_9: @Composable RowScope.() -> Unit = { Text(text = "知道了") }
    val lambda_10: @Composable RowScope.() -> Unit = { Text(text = "保存") }
    val lambda_11: @Composable RowScope.() -> Unit = { Text(text = "取消") }
    val lambda_12: @Composable RowScope.() -> Unit = { Text(text = "保存") }
    val lambda_13: @Composable RowScope.() -> Unit = { Text(text = "取消") }
    /**
     * Error color sets apart the actions that exit or overwrite (here and at the overwrite-import
     * label) from the plain cancel labels around them.
     */
    val lambda_14: @Composable RowScope.() -> Unit = { Text(text = "退出", color = MaterialTheme.colorScheme.error) }
    val lambda_15: @Composable RowScope.() -> Unit = { Text(text = "取消") }
    val lambda_16: @Composable RowScope.() -> Unit = { Text(text = "确认覆盖导入", color = MaterialTheme.colorScheme.error) }
    val lambda_17: @Composable RowScope.() -> Unit = { Text(text = "取消") }
    val lambda_18: @Composable LazyItemScope.() -> Unit = { GroupTitle(label = "功能") }
    val lambda_19: @Composable LazyItemScope.() -> Unit = { GroupTitle(label = "书") }
    val lambda_20: @Composable LazyItemScope.() -> Unit = { GroupTitle(label = "便签") }
    val lambda_21: @Composable LazyItemScope.() -> Unit = { GroupTitle(label = "账单") }
    val lambda_22: @Composable ColumnScope.() -> Unit = {
            val fontSize = 11.5.sp
            Text(text = "还没有识别记录。发一次查询，收到的回复会出现在这里。", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = fontSize)
        }
    val lambda_23: @Composable RowScope.() -> Unit = { Text(text = "确定") }
    val lambda_24: @Composable RowScope.() -> Unit = { Text(text = "清除") }
    val lambda_25: @Composable RowScope.() -> Unit = { Text(text = "保存") }
    val lambda_26: @Composable RowScope.() -> Unit = { Text(text = "取消") }
}
