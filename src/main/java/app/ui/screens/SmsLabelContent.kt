/*
 * Shows the fixed heading for the SMS receiving number in 17sp semibold text, taking no parameters
 * or state.
 */
package app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/** 短信接收号码的标题文本 */
internal object SmsLabelContent {
    @Composable
    operator fun invoke() {
        Text("短信接收号码", fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
    }
}
