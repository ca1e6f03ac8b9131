/*
 * Draws the placeholder for an empty bookshelf. A full-width column stacks a tinted book icon, a
 * 12dp gap, a bold heading and a smaller grey hint below it.
 */
package app.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AutoStories
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * accentColor tints the icon only, with its alpha replaced by 0.6 through copy.
 */
internal class EmptyBookshelfContent(
    private val accentColor: Color
) {
    @Composable
    operator fun invoke(
        scope: ColumnScope
    ) {
        // fillMaxWidth with CenterHorizontally centres each child across the whole available
        // width, not just the width of the widest child.
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Icon(Icons.Outlined.AutoStories, null, modifier = Modifier.size(42.dp), tint = accentColor.copy(alpha = 0.6f))
            Spacer(Modifier.height(12.dp))
            Text("书架是空的", fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            // The hint takes onSurfaceVariant from the current MaterialTheme. Its 16sp line height
            // over 10.5sp text spaces out the wrapped lines.
            Text("点右上角「导入」，选手机里的 TXT 或 EPUB。文件会复制到应用私有目录，原文件删了也不影响。", modifier = Modifier.padding(top = 6.dp), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 10.5.sp, lineHeight = 16.sp)
        }
    }
}
