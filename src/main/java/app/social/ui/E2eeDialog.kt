/*
 * Builds the private-session dialog from three remembered states. A confirmation flag and a
 * passphrase draft are keyed on convId, and the enabled flag is reseeded from privateMode. The
 * confirm button branches on privateMode: closing waits for confirmed, and opening waits for a
 * non-blank passphrase. Each path calls its callback, shows a toast and then dismisses the dialog.
 */
package app.social.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dalvanix.wanxiang.data.social.Social

/**
 * 私密会话对话框。未开启时输入双方约定的口令并开启（[onEnable] 收到口令）；已开启时显示指纹，
 * 先点「关闭私密会话」看到提示，再确认关闭（[onDisable]）。
 */
@Composable
fun E2eeDialog(
    convId: String,
    title: String,
    privateMode: Boolean,
    fingerprint: String,
    onEnable: (String) -> Unit,
    onDisable: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Keyed on convId, so opening the dialog for another conversation resets the confirmation and
    // the draft, while recompositions for the same one keep them.
    val confirmed = remember(convId) { mutableStateOf(false) }
    val passphrase = remember(convId) { mutableStateOf("") }
    // This state is recreated whenever privateMode changes, so it always starts from the current
    // mode.
    val enabled = remember(privateMode) { mutableStateOf(privateMode) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = {
            Row(verticalAlignment = Alignment.CenterVertically) {
                PrivateSessionIcon(enabled)
                Spacer(Modifier.width(8.dp))
                E2eeLabelContent()
                if (title.isNotBlank()) Text(" · $title")
            }
        },
        text = { E2eeSettingsContent(privateMode, convId, fingerprint, confirmed, passphrase).content() },
        confirmButton = {
            if (privateMode) {
                TextButton(onClick = { onDisable(); Social.toast("已关闭私密会话"); onDismiss() }, enabled = confirmed.value) { Text("确认关闭") }
            } else {
                // The passphrase is trimmed before it reaches onEnable, so leading and trailing
                // spaces are dropped. A passphrase of only spaces keeps the button disabled.
                TextButton(
                    onClick = { onEnable(passphrase.value.trim()); Social.toast("已开启私密会话"); onDismiss() },
                    enabled = passphrase.value.isNotBlank(),
                ) { Text("开启") }
            }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("取消") } },
    )
}
