/*
 * Shows a small pressable text label that reads "扫描" while appData has no local tracks and "重新扫描"
 * once it has some. A press calls onScanClick.
 */
package app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import app.ui.avatar.pressable
import com.dalvanix.wanxiang.data.AppData

/** 扫描按钮的文字标签。 */
class ScanButtonLabel(
    private val appData: AppData,
    private val textColor: Color,
    private val onScanClick: () -> Unit
) {
    @Composable
    operator fun invoke() {
        Text(
            if (appData.localTracks.isEmpty()) "扫描" else "重新扫描",
            color = textColor,
            fontSize = 10.5.sp,
            modifier =Modifier.pressable { onScanClick() }
        )
    }
}
