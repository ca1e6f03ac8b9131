/*
 * Builds the content of a card row for picking a photo: a round icon badge, a two-line caption and
 * a tappable label that calls onSelect. It returns a ColumnScope lambda rather than drawing, so
 * the caller chooses the Column that hosts it.
 */
package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PhotoLibrary
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.avatar.pressable

/**
 * Nothing is composed when this runs; MaterialTheme is read only when a caller invokes the
 * returned lambda.
 */
fun GlassCardContent(
    onSelect: () -> Unit
): @Composable ColumnScope.() -> Unit = {

    Row(verticalAlignment = Alignment.CenterVertically) {
        // The 0.06 alpha on onSurface gives a faint badge tint that follows the theme's colors.
        Box(
            modifier = Modifier
                .size(56.dp)
                .clip(CircleShape)
                .background(MaterialTheme.colorScheme.onSurface.copy(alpha = 0.06f)),
            contentAlignment = Alignment.Center
        ) {
            Icon(Icons.Filled.PhotoLibrary, null,
                modifier = Modifier.size(22.dp),
                tint = MaterialTheme.colorScheme.onSurfaceVariant)
        }

        Spacer(Modifier.width(14.dp))

        // Weight 1f gives the caption the width left over, pushing the label to the row's end.
        Column(modifier = Modifier.weight(1f)) {
            Text("从相册选一张", fontSize = 13.sp, fontWeight = FontWeight.Medium)
            Text("会裁成正方形并压缩到 512px，存进应用内",
                color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 10.sp)
        }

        // This label is the only element wired to onSelect, through pressable.
        Text("选择", modifier = Modifier.pressable(onClick = onSelect),
            color = MaterialTheme.colorScheme.primary, fontSize = 12.sp)
    }
}
