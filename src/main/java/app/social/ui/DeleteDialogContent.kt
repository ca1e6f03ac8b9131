/*
 * Renders the body of the account-deletion confirmation dialog: a notice about the pending
 * deletion, then a masked password field and a confirmation-text field. Both fields write each
 * keystroke straight into caller-owned MutableState, so the caller reads passwordState and
 * confirmState when deciding whether to submit. Nothing here validates the input.
 */
package app.social.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// 注销账号确认对话框。
@Composable
fun DeleteDialogContent(
    passwordState: MutableState<String>,
    confirmState: MutableState<String>,
    tipText: String,
) {
    Column(verticalArrangement = Arrangement.Top) {
        Text("提交注销申请 → 7 天内登录任意一次即自动撤销 → 到期后永久删除：", fontSize = 12.sp)
        Spacer(Modifier.height(6.dp))
        Text("· 好友关系、消息、朋友圈全部删除", fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
        Text("· 手机号与邮箱释放，可重新注册", fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
        Text("· 不可恢复，建议先导出数据", fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
        Spacer(Modifier.height(12.dp))
        // PasswordVisualTransformation only masks what is displayed; passwordState still holds the
        // plain typed text.
        OutlinedTextField(
            value = passwordState.value,
            onValueChange = { passwordState.value = it },
            label = { Text("登录密码") },
            visualTransformation = PasswordVisualTransformation(),
            singleLine = true,
        )
        Spacer(Modifier.height(8.dp))
        // The label comes from tipText, so the caller decides which phrase the user must type;
        // this field is not masked.
        OutlinedTextField(
            value = confirmState.value,
            onValueChange = { confirmState.value = it },
            label = { Text(tipText) },
            singleLine = true,
        )
    }
}
