/*
 * Shows a small footer note after an 18dp gap, stating where the radio listings and audio streams
 * come from and that local music reads only files on the device.
 */
package app.ui.screens

import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

object MusicFooterItem {
    @androidx.compose.runtime.Composable
    operator fun invoke() {
        androidx.compose.foundation.layout.Spacer(Modifier.height(18.dp))
        androidx.compose.material3.Text(
            "电台目录来自 Radio Browser 公共库，音频流由各电台提供；本地音乐只读取你设备上的文件。",
            color = androidx.compose.material3.MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 11.sp,
            lineHeight = 15.sp
        )
    }
}
