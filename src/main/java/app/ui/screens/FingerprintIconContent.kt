/*
 * Shows a fingerprint icon, or keeps its space empty when it is unavailable, so the layout does
 * not shift.
 */
package app.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Fingerprint
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** 指纹图标；不可用时以同尺寸的空白占位。 */
@Composable
private fun FingerprintIcon(tint: Color, available: Boolean): Unit {
    if (available) {
        // The description labels the icon for accessibility services, and an alpha of 0.85 softens
        // the passed tint.
        Icon(
            Icons.Filled.Fingerprint,
            contentDescription = "指纹解锁",
            modifier = Modifier.size(26.dp),
            tint = tint.copy(alpha = 0.85f),
        )
    } else {
        // The size matches the icon's 26.dp.
        Spacer(Modifier.size(26.dp))
    }
}
