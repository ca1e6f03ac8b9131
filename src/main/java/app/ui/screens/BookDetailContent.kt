/*
 * Shows a book's detail panel in a Compose column: the title, a progress and chapter-count line,
 * then three link-style actions. Continue and delete each get a fresh ActionHandler built from the
 * book and the caller's dialogVisible state, with a different trailing integer. Delete also gets
 * deleteConfirm. Cancel uses one remembered StateResetAction over dialogVisible. The panel keeps
 * no state of its own; every flag it touches is a MutableState owned by the caller.
 */
package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.handlers.ActionHandler
import app.ui.actions.StateResetAction
import app.ui.avatar.LinkText
import com.dalvanix.wanxiang.data.Book

/**
 * Holds only constructor values, so a new instance is needed to show a different book or colour.
 */
internal class BookDetailContent(
    /** 书籍数据 */
    private val book: Book,
    /** 继续阅读按钮颜色 */
    private val buttonColor: Color,
    /** 继续阅读回调 */
    private val onContinueReading: (Book) -> Unit,
    /** 控制对话框显示/隐藏 */
    private val dialogVisible: MutableState<Boolean>,
    /** 删除确认状态 */
    private val deleteConfirm: MutableState<Boolean>,
) {
    @Composable
    fun Content() {
        // Modifier order matters: the first 20dp padding is an outer margin outside the surface
        // colour, and the 18dp padding after background is inner spacing on the coloured area.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(20.dp)
                .background(MaterialTheme.colorScheme.surface)
                .padding(18.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The progress line below treats percent as a fraction and truncates with toInt, so
            // 0.456 shows as 45% and 0.999 as 99%.
            val current = book
            // 标题
            Text(
                text = current.title,
                style = MaterialTheme.typography.titleMedium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // 当前进度与章节数
            Text(
                text = "${(current.percent * 100).toInt()}% · ${current.chapters.size} 章",
                modifier = Modifier.padding(top = 3.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 10.5.sp,
            )
            Spacer(modifier = Modifier.height(14.dp))
            // 继续阅读按钮
            LinkText(
                label = "继续阅读",
                color = buttonColor,
                onClick = ActionHandler(onContinueReading, book, dialogVisible, 2),
            )
            // In a Column, size sets both width and height, so this gives a 12dp vertical gap.
            Spacer(modifier = Modifier.size(12.dp))
            // Unlike the continue action, this handler gets no callback but receives deleteConfirm
            // as well as dialogVisible.
            LinkText(
                label = "删除这本书",
                color = MaterialTheme.colorScheme.error,
                onClick = ActionHandler(book, dialogVisible, deleteConfirm, 3),
            )
            Spacer(modifier = Modifier.size(10.dp))
            // 取消按钮
            val cancelAction = remember { StateResetAction(dialogVisible, 20) }
            // Cancel's action is remembered, so it keeps one instance across recompositions, while
            // the two ActionHandlers above are rebuilt on each one.
            LinkText("取消", MaterialTheme.colorScheme.onSurfaceVariant, cancelAction)
        }
    }
}
