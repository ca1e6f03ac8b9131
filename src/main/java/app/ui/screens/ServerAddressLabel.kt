/*
 * Shows the heading text 服务器地址 at 17sp in semi-bold weight.
 */
package app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

@Composable
fun ServerAddressLabel() {
    Text(
        "服务器地址",
        fontSize = 17.sp,
        fontWeight = FontWeight.SemiBold
    )
}
