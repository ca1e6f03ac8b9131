/*
 * Draws a 23 dp backspace icon whose tint is the caller's colour with its alpha replaced by 0.85.
 */
package app.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Backspace
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** 锁屏数字键盘的退格图标。 */
@Composable private fun BackspaceIcon(tintColor: Color) {
    // Auto-mirrored, so the arrow flips in right-to-left layouts; the string is the icon's
    // accessibility description.
    Icon(Icons.AutoMirrored.Filled.Backspace, "删除",
        modifier = Modifier.size(23.dp), tint = tintColor.copy(alpha = 0.85f))
}
