/*
 * Builds the body of a to-do summary card inside a column. With no to-dos it shows an add prompt;
 * otherwise it shows a completion bar, a count, up to three clickable rows and a note for the
 * rest. The constructor captures the data, list, progress fraction and click callback, and invoke
 * composes that content on the composer it receives. Each shown row gets its own click action
 * wrapping onTodoClick and its to-do.
 */
package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.screens.ToolIconBubble
import app.ui.theme.LocalAccentColor
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.Todo

class TodoCardContent(
    private val appData: AppData,
    private val todos: List<Todo>,
    private val progress: Float,
    private val onTodoClick: (String) -> Unit
) : (ColumnScope, Composer, Int) -> Unit {
    override fun invoke(colScope: ColumnScope, composer: Composer, changed: Int) {
        // The UI is written as a composable lambda and then run directly with the caller's
        // composer; colScope and changed are not used.
        val content: @Composable () -> Unit = {
            when {
                appData.todos.isEmpty() -> Row(verticalAlignment = Alignment.CenterVertically) {
                    ToolIconBubble(
                        Icons.Filled.Add,
                        LocalAccentColor.current,
                        34.dp,
                        null
                    )
                    Spacer(Modifier.width(10.dp))
                    Text(
                        "今天还没有安排，点这里加一条",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 12.5.sp
                    )
                }
                else -> {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Column(Modifier.weight(1f)) {
                            // The percentage truncates toward zero, so a progress of 0.666 shows
                            // 完成度 66%.
                            Text(
                                "完成度 ${(progress * 100).toInt()}%",
                                fontSize = 12.sp,
                                fontWeight = FontWeight.SemiBold
                            )
                            Spacer(Modifier.height(6.dp))
                            // The outer box is the faint full-width track, and the inner box fills
                            // a fraction of it in the accent colour.
                            Box(
                                Modifier
                                    .fillMaxWidth()
                                    .height(5.dp)
                                    .clip(CircleShape)
                                    .background(MaterialTheme.colorScheme.onSurface.copy(alpha = 0.08f))
                            ) {
                                // The fill is at least 2% of the track, so progress 0 still draws
                                // a short sliver, while 0.5 fills half.
                                Box(
                                    Modifier
                                        .fillMaxWidth(progress.coerceAtLeast(0.02f))
                                        .height(5.dp)
                                        .clip(CircleShape)
                                        .background(LocalAccentColor.current)
                                )
                            }
                        }
                        Spacer(Modifier.width(14.dp))
                        Text(
                            "${todos.size}",
                            fontSize = 26.sp,
                            fontWeight = FontWeight.Bold,
                            color = LocalAccentColor.current
                        )
                        Text(
                            " 项待办",
                            fontSize = 10.sp,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                    Spacer(Modifier.height(6.dp))
                    todos.take(3).forEach { todo ->
                        val onClick = remember(onTodoClick, todo) { TodoClickAction(onTodoClick, todo, 0) }
                        TodoRow(todo, onClick)
                    }
                    // With 5 to-dos, three rows show and the note reads 还有 2 项…; with 3 or fewer,
                    // no note is added.
                    if (todos.size > 3) Text(
                        "还有 ${todos.size - 3} 项…",
                        modifier = Modifier.padding(start = 30.dp, top = 6.dp),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 10.5.sp
                    )
                }
            }
        }
        // Runs the composable body on the caller's composer
        @Suppress("UNCHECKED_CAST")
        (content as (Composer, Int) -> Unit)(composer, 0)
    }
}
