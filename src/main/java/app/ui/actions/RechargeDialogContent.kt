/*
 * Draws the phone-credit recharge dialog: a title, the amount with a note that payment runs
 * through official channels, three pressable options and a cancel button. Each option calls onPay
 * with a short kind string, which is web, sms or call.
 */
package app.ui.actions

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.avatar.pressable
import app.ui.theme.LocalAccentColor

@Composable
fun RechargeDialogContent(amount: String, onPay: (String) -> Unit) {
    // Padding before background leaves an unpainted 24dp margin outside and 20dp of
    // surface-colored padding inside.
    Column(
        Modifier.padding(24.dp).background(MaterialTheme.colorScheme.surface).padding(20.dp),
    ) {
        Text("充话费", style = MaterialTheme.typography.titleLarge)
        Text(
            "$amount · 支付由官方渠道完成，应用不接触付款信息",
            Modifier.padding(top = 3.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 10.sp
        )
        Spacer(Modifier.height(14.dp))
        // Each Triple is title, description and kind; only kind reaches onPay, so callers tell the
        // options apart by those three strings.
        listOf(
            Triple("网页充值", "打开官方 H5，支持微信 / 支付宝 / 银行卡", "web"),
            Triple("短信充值", "发送官方充值指令，按回复选金额", "sms"),
            Triple("拨打客服", "语音按 2 进入充值，没网也能用", "call"),
        ).forEach { (title, desc, kind) ->
            Row(
                Modifier.fillMaxWidth().clip(RoundedCornerShape(13.dp))
                    .pressable { onPay(kind) }
                    .padding(horizontal = 4.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Weight 1 lets the text column take the leftover width, pushing the arrow to the
                // row's end.
                Column(Modifier.weight(1f)) {
                    Text(title, fontSize = 12.5.sp, fontWeight = FontWeight.SemiBold)
                    Text(
                        desc,
                        fontSize = 9.5.sp,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
                Text("→", fontSize = 13.sp, color = LocalAccentColor.current)
            }
        }
        Spacer(Modifier.height(6.dp))
        // Cancel is right-aligned and hands onPay with 3 to NavigateCallbackLambda instead of
        // calling onPay directly.
        TextButton(NavigateCallbackLambda(onPay, 3), Modifier.align(Alignment.End)) { Text("取消") }
    }
}
