/*
 * Shows a short explanatory text above a single-line outlined text field whose content is read
 * from and written to the caller's domainState. The caller owns that state, so the typed domain
 * stays available after this composable leaves the screen and can be read elsewhere.
 */
package app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * 域名输入框：说明文案 + OutlinedTextField 绑定 [domainState]。
 */
@Composable
fun DomainHintField(domainState: MutableState<String>) {
    Column(verticalArrangement = Arrangement.Top) {
        // The hint uses the onSurfaceVariant color at 13sp, so it reads as secondary text next to
        // the field.
        Text(
            "默认用 Cloudflare 的 workers.dev 地址。国内网络访问不了时，换成你绑定的自定义域名。",
            fontSize = 13.sp, color = MaterialTheme.colorScheme.onSurfaceVariant
        )
        // This gives a fixed 12dp gap between the hint and the field.
        Spacer(Modifier.height(12.dp))
        // Each keystroke writes the new text directly into domainState, and the field shows
        // domainState.value. Any other writer to that state therefore changes the displayed text
        // as well.
        OutlinedTextField(
            value = domainState.value, onValueChange = { domainState.value = it },
            modifier = Modifier.fillMaxWidth(),
            placeholder = {
                Text(
                    "xxx.workers.dev 或 api.example.com",
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            },
            singleLine = true, shape = RoundedCornerShape(12.dp)
        )
    }
}
