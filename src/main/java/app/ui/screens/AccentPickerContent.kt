package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.ui.avatar.pressable
import app.ui.theme.accentPalettes
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.AppStore

// One round swatch per accent option; the selected one gets a border and a check mark.
@Composable
fun AccentPickerContent(appData: AppData, appStore: AppStore) {
    // Swatches sit in one row with no wrapping, so every option in accentPalettes adds width.
    Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        // appData.accent stores the position in accentPalettes rather than the color, so reordering
        // or inserting options changes which color a saved choice shows.
        accentPalettes.forEachIndexed { index, pair ->
            val color = pair.second
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // RoundedCornerShape(50) means 50 percent, so the 34 dp box is a circle; the
                // border reuses that shape to follow the clipped edge.
                Box(
                    Modifier
                        .size(34.dp)
                        .clip(RoundedCornerShape(50))
                        .background(color)
                        .then(if (appData.accent == index) Modifier.border(2.dp, MaterialTheme.colorScheme.onSurface, RoundedCornerShape(50)) else Modifier)
                        .pressable { appStore.setAccent(index) },
                    contentAlignment = Alignment.Center
                ) {
                    // Uses the same index test as the border, so the check and the border always
                    // appear together.
                    if (appData.accent == index) Icon(Icons.Filled.Check, null, Modifier.size(15.dp), tint = Color.White)
                }
                Text(
                    pair.first,
                    fontSize = 11.sp,
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = .82f),
                    modifier = Modifier
                        .padding(top = 4.dp)
                        .clip(RoundedCornerShape(6.dp))
                        .background(MaterialTheme.colorScheme.surface.copy(alpha = .74f))
                        .padding(horizontal = 5.dp, vertical = 1.dp)
                )
            }
        }
    }
}
