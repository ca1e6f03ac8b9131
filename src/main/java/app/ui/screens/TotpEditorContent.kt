/*
 * Draws a form for adding a TOTP code, either by pasting an otpauth link or by typing issuer,
 * account and secret by hand. All text and the mode flag live in MutableState objects owned by the
 * caller, so the form writes them directly and recomposes when they change. Every edit and every
 * mode switch clears whatever error the caller has set, so a shown error disappears as soon as the
 * user acts. Confirming hands the caller only the link or only the secret, depending on the mode.
 */
package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.screens.ToolField
import app.ui.screens.ToolPill
import app.ui.avatar.pressable
import app.ui.theme.LocalAccentColor

class TotpEditorContent(
    private val manualEntry: MutableState<Boolean>,
    private val linkText: MutableState<String>,
    private val errorText: MutableState<String>,
    private val issuerText: MutableState<String>,
    private val accountText: MutableState<String>,
    private val secretText: MutableState<String>,
    private val onCancel: () -> Unit,
    private val onConfirm: (String) -> Unit
) {
    @Composable
    fun Content() {
        // Padding before and after the background gives an unpainted 24 dp outer margin and a 20
        // dp inset inside the surface-coloured area.
        Column(
            Modifier.padding(24.dp).background(MaterialTheme.colorScheme.surface).padding(20.dp),
            verticalArrangement = Arrangement.Top,
        ) {
            Text("添加验证码", style = MaterialTheme.typography.titleLarge)
            Spacer(Modifier.height(6.dp))

            Text(
                if (manualEntry.value) "手动填写。密钥是那串 16–32 位的 Base32 字母数字。"
                else "把网站给的 otpauth:// 链接粘进来，或切换成手动填写。",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 10.5.sp,
                lineHeight = 16.sp,
            )
            Spacer(Modifier.height(14.dp))

            // Only the current mode's fields are shown; text typed in the hidden mode stays in its
            // state and reappears after switching back.
            if (!manualEntry.value) {
                ToolField(linkText.value, { linkText.value = it; errorText.value = "" }, Modifier.fillMaxWidth(), placeholder = "otpauth://totp/...")
            } else {
                ToolField(issuerText.value, { issuerText.value = it; errorText.value = "" }, Modifier.fillMaxWidth(), placeholder = "发行方，如 GitHub")
                Spacer(Modifier.height(8.dp))
                ToolField(accountText.value, { accountText.value = it; errorText.value = "" }, Modifier.fillMaxWidth(), placeholder = "账号，如 alice@example.com")
                Spacer(Modifier.height(8.dp))
                ToolField(secretText.value, { secretText.value = it; errorText.value = "" }, Modifier.fillMaxWidth(), placeholder = "密钥（Base32）")
            }
            // Switches between pasting a link and entering the fields by hand.
            Text(
                if (manualEntry.value) "改回粘贴链接" else "手动填写",
                color = LocalAccentColor.current,
                fontSize = 10.5.sp,
                modifier = Modifier.padding(top = 10.dp).pressable {
                    manualEntry.value = !manualEntry.value
                    errorText.value = ""
                },
            )

            // Because isNotBlank is used, an error of only whitespace shows nothing, not even the
            // extra spacer.
            if (errorText.value.isNotBlank()) {
                Spacer(Modifier.height(8.dp))
                Text(errorText.value, color = MaterialTheme.colorScheme.error, fontSize = 10.5.sp)
            }
            Spacer(Modifier.height(16.dp))
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                ToolPill("取消", MaterialTheme.colorScheme.onSurfaceVariant) { onCancel() }
                Spacer(Modifier.width(16.dp))
                ToolPill("添加", MaterialTheme.colorScheme.primary) {
                    // In manual mode issuer and account are not passed here; the caller holds
                    // those states and reads them itself.
                    onConfirm(if (manualEntry.value) secretText.value else linkText.value)
                }
            }
        }
    }
}
