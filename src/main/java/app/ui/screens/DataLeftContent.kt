/*
 * Shows an account's remaining data as a centred two-line label, with the figure formatted by
 * fmtData above a dimmer caption.
 */
package app.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.dalvanix.wanxiang.data.Account
import com.dalvanix.wanxiang.data.fmtData

@Composable
fun DataLeftContent(account: Account) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // All text here is white and no background is set, so readable contrast depends on
        // whatever surface the caller places this on.
        Text(fmtData(account.dataLeftMb), color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Bold)
        Text("剩余", color = Color.White.copy(alpha = 0.6f), fontSize = 11.sp)
    }
}
