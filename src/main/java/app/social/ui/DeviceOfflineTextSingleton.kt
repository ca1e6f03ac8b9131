/*
 * Draws a fixed, parameterless heading in 16sp semibold text, labelled for taking a device
 * offline.
 */
package app.social.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal object DeviceOfflineTextSingleton {
    @Composable
    operator fun invoke() {
        Text("下线设备", fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
    }
}
