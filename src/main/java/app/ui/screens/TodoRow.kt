package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.avatar.pressable
import app.ui.theme.LocalAccentColor
import com.dalvanix.wanxiang.data.Todo

/** One todo on the home card: the circle ticks it, the title is struck through when done. */
@Composable
fun TodoRow(todo: Todo, onClick: () -> Unit) {
    Row(Modifier.fillMaxWidth().pressable(onClick = onClick).padding(vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
        Box(Modifier.size(18.dp).clip(CircleShape).background(if (todo.done) LocalAccentColor.current else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.09f)))
        Spacer(Modifier.width(12.dp))
        Text(
            todo.title, fontSize = 12.5.sp, maxLines = 1, overflow = TextOverflow.Ellipsis,
            textDecoration = if (todo.done) TextDecoration.LineThrough else TextDecoration.None,
        )
    }
}
