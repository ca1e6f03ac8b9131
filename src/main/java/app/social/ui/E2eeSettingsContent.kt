/*
 * Renders the end-to-end encryption settings panel as Compose content. The sessionActive flag
 * picks one of two branches. An active session shows its fingerprint and a button that sets
 * confirmed to true. An inactive one shows a passphrase field and a preview fingerprint from
 * E2eeCore.fingerprint. Both MutableState holders come from the caller, and this class only writes
 * them; whatever reacts to confirmed or uses the typed passphrase lies outside it. Reading their
 * values inside content makes Compose recompose the panel whenever they change.
 */
package app.social.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalvanix.wanxiang.core.E2eeCore

/**
 * Holds the inputs for one render: sessionActive, selfId and fingerprint are fixed for this
 * instance, while confirmed and passphrase are shared with the caller.
 */
internal class E2eeSettingsContent(
    private val sessionActive: Boolean,
    private val selfId: String,
    private val fingerprint: String,
    private val confirmed: MutableState<Boolean>,
    private val passphrase: MutableState<String>
) {

    @Composable
    fun content() {
        Column(
            Modifier,
            Arrangement.Top,
            Alignment.Start
        ) {
            Text(
                text = "与对方通过其他安全渠道约定同一个口令，消息正文在本机加密后传输。",
                color = androidx.compose.material3.MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 13.sp
            )
            Spacer(modifier = Modifier.Companion.height(10.dp))
            Text(
                text = "注意：私密消息服务端无法搜索、不跨设备同步；忘记口令将无法恢复。",
                color = androidx.compose.ui.graphics.Color(4291176488L),
                fontSize = 12.sp
            )
            if (sessionActive) {
                Spacer(modifier = Modifier.Companion.height(14.dp))
                Row(verticalAlignment = Alignment.Companion.CenterVertically) {
                    Text("当前会话指纹：", fontSize = 12.sp)
                    val fp = fingerprint
                    // A blank fingerprint, including one made only of spaces, is shown as an em
                    // dash so the row never appears empty.
                    Text(
                        if (fp.isBlank()) "\u2014" else fp,
                        color = androidx.compose.material3.MaterialTheme.colorScheme.primary,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Companion.Bold
                    )
                }
                Text(
                    "与对方核对一致，可确认双方口令相同。",
                    color = androidx.compose.material3.MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 11.sp
                )
                Spacer(modifier = Modifier.Companion.height(8.dp))
                // The button only flips confirmed to true; it never resets it and does not touch
                // the session itself.
                TextButton(
                    onClick = remember { { confirmed.value = true } },
                    content = { Text("关闭私密会话") }
                )
            } else {
                Spacer(modifier = Modifier.Companion.height(14.dp))
                OutlinedTextField(
                    value = passphrase.value,
                    onValueChange = remember { { value: String -> passphrase.value = value } },
                    label = { Text("会话口令") },
                    singleLine = true,
                    modifier = Modifier.Companion.fillMaxWidth()
                )
                Spacer(modifier = Modifier.Companion.height(6.dp))
                // Recomputed on every recomposition, so each keystroke in the field updates the
                // preview. It is derived from the typed passphrase and selfId, and it is shown
                // even while the field is empty.
                Text(
                    "预览指纹：" + E2eeCore.fingerprint(passphrase.value, selfId),
                    color = androidx.compose.material3.MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 11.sp
                )
            }
            // Sits outside the sessionActive branch, so once confirmed is true the closing notice
            // shows under either branch.
            if (confirmed.value) {
                Spacer(modifier = Modifier.Companion.height(8.dp))
                Text(
                    text = "关闭后新消息不再加密，历史私密消息仍保留。",
                    color = androidx.compose.ui.graphics.Color(4291176488L),
                    fontSize = 12.sp
                )
            }
        }
    }
}
