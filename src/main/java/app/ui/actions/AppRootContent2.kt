/*
 * Renders a card that tells the user why carrier SMS must be read for balance and data lookups,
 * with cancel and allow buttons. The card keeps no state and requests no permission itself: it
 * only forwards taps to onCancel or onAllow, and the caller decides what happens next.
 */
package app.ui.actions

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun SmsPermissionCard(onAllow: () -> Unit, onCancel: () -> Unit) {
    // Padding applied before and after the background gives a 20dp outer margin outside the
    // surface colour and a 20dp inner inset around the content.
    Column(modifier = Modifier.padding(20.dp).background(MaterialTheme.colorScheme.surface).padding(20.dp), verticalArrangement = Arrangement.Top) {
        Text(text = "为什么要读取短信", style = MaterialTheme.typography.titleMedium)
        Text(text = "查询话费余额与流量需要读取运营商下发的短信。本功能不会发送短信、不产生任何费用；短信内容只在本机解析，不上传。", modifier = Modifier.padding(top = 8.dp), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
        Spacer(Modifier.height(16.dp))
        Row(horizontalArrangement = Arrangement.Start) {
            // Both buttons take weight 1f, so they split the row width left after the 8dp spacer
            // equally.
            TextButton(onClick = onCancel, modifier = Modifier.weight(1f)) {
                Text("取消")
            }
            Spacer(Modifier.width(8.dp))
            Button(onClick = onAllow, modifier = Modifier.weight(1f)) {
                Text("授权读取")
            }
        }
    }
}
