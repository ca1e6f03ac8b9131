/*
 * Renders the account's remaining data allowance as a centred two-line label, with the amount
 * formatted by fmtData in bold white above a dimmer caption, each time the wrapping object is
 * invoked from composable code.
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

class AccountBalanceComposable(private val account: Account) {
    @Composable
    operator fun invoke() {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            val balanceText = fmtData(account.dataLeftMb)
            Text(balanceText, color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Bold)
            Text("剩余流量", color = Color.White.copy(alpha = 0.66f), fontSize = 11.sp)
        }
    }
}
