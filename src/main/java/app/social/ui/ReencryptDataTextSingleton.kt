/*
 * Draws a fixed, parameterless heading in 16sp semibold text, labelled for re-encrypting local
 * data.
 */
package app.social.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal object ReencryptDataTextSingleton {
    @Composable
    operator fun invoke() {
        Text("重新加密本地数据", fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
    }
}
