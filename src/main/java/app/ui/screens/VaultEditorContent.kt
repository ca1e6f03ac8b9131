/*
 * Renders the add or edit form for one vault entry from five caller-owned states. The text fields,
 * the password generator, the single-choice category chips and the note field all write straight
 * into those states, so the caller keeps the values across recompositions. Nothing is committed
 * until the save link packs the states into a VaultEntry with an encrypted secret and passes it to
 * onSave.
 */
package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalvanix.wanxiang.data.VaultEntry
import com.dalvanix.wanxiang.core.VaultCrypto
import com.dalvanix.wanxiang.core.VaultCrypto.generatePassword
import java.util.UUID
import app.ui.avatar.pressable
import app.ui.avatar.LinkText
import app.ui.screens.ToolField
import app.ui.theme.LocalAccentColor

/**
 * entry is null for a new item; when it is present, copy keeps every field not reassigned on save.
 */
@Composable
fun VaultEditorContent(
    entry: VaultEntry?,
    siteState: androidx.compose.runtime.MutableState<String>,
    accountState: androidx.compose.runtime.MutableState<String>,
    passwordState: androidx.compose.runtime.MutableState<String>,
    categoryState: androidx.compose.runtime.MutableState<String>,
    noteState: androidx.compose.runtime.MutableState<String>,
    onCancel: () -> Unit,
    onSave: (VaultEntry) -> Unit,
) {
    // The chips follow this order; a categoryState value outside this list leaves every chip
    // unselected.
    val categories = listOf("账号", "银行卡", "便签", "其他")
    // Always equals the password length, giving 0 for an empty password, and is shown as the
    // counter beside the generator link.
    val costL = if (passwordState.value.isEmpty()) 0 else passwordState.value.length
    Column(Modifier.clip(RoundedCornerShape(24.dp)).background(MaterialTheme.colorScheme.surface).padding(20.dp), verticalArrangement = Arrangement.Top) {
        Text(if (entry == null) "新增密码" else "编辑密码", style = MaterialTheme.typography.titleLarge)
        Spacer(Modifier.height(14.dp))
        ToolField(siteState.value, { siteState.value = it }, Modifier.fillMaxWidth(), placeholder = "站点，比如 GitHub")
        Spacer(Modifier.height(8.dp))
        ToolField(accountState.value, { accountState.value = it }, Modifier.fillMaxWidth(), placeholder = "账号 / 邮箱")
        Spacer(Modifier.height(8.dp))
        // Typing and generating both replace passwordState, so the counter below follows either
        // one.
        ToolField(passwordState.value, { passwordState.value = it }, Modifier.fillMaxWidth(), placeholder = "密码", keyboardType = KeyboardType.Password, isPassword = true)
        Spacer(Modifier.height(8.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Overwrites any typed password with the generated one.
            LinkText("生成强密码", Color(0xFF4ECDC4)) { passwordState.value = generatePassword() }
            Spacer(Modifier.weight(1f))
            Text("${costL} 位", fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        Spacer(Modifier.height(10.dp))
        Text("分类", fontSize = 10.5.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
        Spacer(Modifier.height(6.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            categories.forEach { c ->
                val sel = c == categoryState.value
                Box(
                    Modifier.clip(RoundedCornerShape(99.dp)).background(if (sel) LocalAccentColor.current else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.06f)).pressable { categoryState.value = c }.padding(horizontal = 11.dp, vertical = 5.dp)
                ) { Text(c, fontSize = 10.5.sp, color = if (sel) Color.White else MaterialTheme.colorScheme.onSurfaceVariant) }
            }
        }
        Spacer(Modifier.height(10.dp))
        ToolField(noteState.value, { noteState.value = it }, Modifier.fillMaxWidth(), placeholder = "备注（可选）")
        Spacer(Modifier.height(16.dp))
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
            // Cancel only calls onCancel; the form states are left as they are.
            LinkText("取消", MaterialTheme.colorScheme.onSurfaceVariant, onCancel)
            Spacer(Modifier.width(16.dp))
            LinkText("保存", MaterialTheme.colorScheme.primary) {
                // The values are read when save is tapped, not at composition, and only the note
                // is trimmed or checked.
                val site = siteState.value
                val password = passwordState.value
                val account = accountState.value
                val category = categoryState.value
                // The note is stored as cat:<category>, plus a newline and the trimmed note only
                // when the note is not blank; category 便签 and note "  hi " give cat:便签, then hi on
                // the next line. The password is encrypted on every save, changed or not, and a
                // new entry gets a random UUID string as its first constructor argument.
                val note = noteState.value
                // 编辑时沿用原条目，否则新建
                onSave(
                    entry?.copy(site = site, username = account, secret = VaultCrypto.encrypt(password), note = "cat:$category" + if (note.isBlank()) "" else "\n" + note.trim())
                        ?: VaultEntry(UUID.randomUUID().toString(), site, account, VaultCrypto.encrypt(password), "cat:$category" + if (note.isBlank()) "" else "\n" + note.trim())
                )
            }
        }
    }
}
