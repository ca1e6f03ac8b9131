/*
 * Lays out an "About" section inside the caller's Column, because it is an extension on
 * ColumnScope: app title, feature summary, a data-storage note, a youth-mode row and two legal
 * links. The caller owns all state and navigation. The youth-mode row flips the MutableState
 * passed in, and each link sends a fixed route string to onNavigate.
 */
package app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.avatar.pressable

// 「关于」卡：应用信息、功能速览、数据与隐私说明、青少年模式入口与两份法律文本链接。
@Composable
fun ColumnScope.ProfileAboutCard(
    youthModeState: MutableState<Boolean>,
    onNavigate: (String) -> Unit
) {
    Text("万象 WanXiang 4.8.0", fontSize = 14.sp, fontWeight = FontWeight.Bold)
    Text(
        "即时通讯 + 生活工具箱。消息、好友、群聊、朋友圈与通讯录一应俱全；移动 / 联通 / 电信的余额、流量、账单靠短信自动获取；另有日程、待办、便签、记账、密码箱、计算器、专注、饮水、天气、白噪音、分贝、AI 对话、阅读器与电台等工具。",
        fontSize = 10.5.sp,
        lineHeight = 16.sp,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        modifier = Modifier.padding(top = 6.dp)
    )
    Spacer(Modifier.height(8.dp))
    Text(
        "日程、待办、便签、记账与密码箱等生活数据只存在本机；密码箱用 Android Keystore 的 AES-256-GCM 加密，备份文件用口令派生的密钥加密。社交功能（消息、好友、朋友圈）需要与服务端同步才会联网上传，使用这些功能前请先阅读《隐私政策》。",
        fontSize = 10.sp,
        lineHeight = 15.sp,
        color = MaterialTheme.colorScheme.onSurfaceVariant
    )
    Spacer(Modifier.height(8.dp))
    // The lambda reads and writes value only when tapped, so each tap flips whatever the state
    // holds then, e.g. false becomes true. The caller's state then drives recomposition.
    val onYouthToggle = remember { { youthModeState.value = !youthModeState.value } }
    SettingRow("青少年模式", "了解未成年人使用建议与家长守护方式", false, false, onYouthToggle)
    Spacer(Modifier.height(12.dp))
    // The two links sit side by side with a fixed 16dp gap rather than spreading across the full
    // width.
    Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // Keyed on onNavigate, so a new callback from the caller replaces the stored lambda;
        // otherwise the same instance is reused across recompositions.
        val onNavUser = remember(onNavigate) { { onNavigate("legal:terms") } }
        Text(
            "《用户协议》",
            color = MaterialTheme.colorScheme.primary,
            fontSize = 11.sp,
            modifier = Modifier.pressable { onNavUser() }
        )
        // Same pattern as the terms link, but sends the privacy route.
        val onNavPrivacy = remember(onNavigate) { { onNavigate("legal:privacy") } }
        Text(
            "《隐私政策》",
            color = MaterialTheme.colorScheme.primary,
            fontSize = 11.sp,
            modifier = Modifier.pressable { onNavPrivacy() }
        )
    }
}
