/*
 * Renders a consent screen with a badge, a title, three feature points, a terms checkbox, a note
 * on optional settings and two actions. The class keeps no state of its own: agreed is fixed at
 * construction, so a tap on the checkbox only reports the requested value through onAgreedChange,
 * and the owner must pass back the new flag before anything changes. Both actions read
 * personalized and analytics at tap time and hand them to onAgree or onSkipLogin, and both run
 * only while agreed is true. Nothing here writes to those two states.
 */
package app.ui.actions

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CellTower
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material.icons.outlined.Widgets
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.avatar.pressable
import app.ui.theme.LocalAccentColor

/**
 * onAgree and onSkipLogin receive personalized.value first and analytics.value second.
 * onOpenDocument takes an index: 0 for the user agreement link, 1 for the privacy policy link.
 */
class OnboardingContent(
    private val agreed: Boolean,
    private val onAgree: (Boolean, Boolean) -> Unit,
    private val onSkipLogin: (Boolean, Boolean) -> Unit,
    private val onAgreedChange: (Boolean) -> Unit,
    private val onOpenDocument: (Int) -> Unit,
    private val personalized: MutableState<Boolean>,
    private val analytics: MutableState<Boolean>
) {
    @Composable
    fun Content() {
        // Each pair links an icon to one feature line, and the loop below renders them in list
        // order, so reordering this list reorders the screen.
        val pairs = listOf(
            Icons.Outlined.CellTower to "移动 / 联通 / 电信，余额、流量、账单一条短信自动获取",
            Icons.Outlined.Widgets to "日历、待办、便签、记账、密码箱、计算器等 16 个工具",
            Icons.Outlined.Lock to "工具数据只存本机；聊天走加密传输，可随时导出与注销"
        )
        // Padding is applied on both sides of background: the outer 28dp stays outside the surface
        // colour as a margin, and the inner 24dp sits inside it.
        Column(
            modifier = Modifier
                .padding(28.dp)
                .background(MaterialTheme.colorScheme.surface)
                .padding(24.dp),
            verticalArrangement = Arrangement.Top
        ) {
            // 品牌小圆标
            Box(
                modifier = Modifier
                    .size(54.dp)
                    .clip(RoundedCornerShape(17.dp))
                    .background(MaterialTheme.colorScheme.primary),
                contentAlignment = Alignment.Center
            ) {
                Text("万", color = Color.White, fontSize = 24.sp, fontWeight = FontWeight.SemiBold)
            }
            Spacer(Modifier.height(14.dp))
            Text("欢迎使用万象", style = MaterialTheme.typography.headlineMedium)
            Text(
                "聊天、朋友圈，加上查话费、读小说、听电台。",
                Modifier.padding(top = 4.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 12.5.sp
            )

            // 三条功能要点
            Spacer(Modifier.height(16.dp))
            for ((icon, text) in pairs) {
                Row(Modifier.padding(vertical = 5.dp), verticalAlignment = Alignment.CenterVertically) {
                    Icon(icon, null, Modifier.size(15.dp), tint = LocalAccentColor.current)
                    Spacer(Modifier.width(9.dp))
                    Text(text, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp, lineHeight = 17.sp)
                }
            }

            Spacer(Modifier.height(14.dp))
            Row(verticalAlignment = Alignment.Top) {
                // 方框选框
                val accent = LocalAccentColor.current
                // The fill switches between primary and a 10% onSurface tint based on agreed, and
                // the check mark is drawn only when agreed is true. Because agreed is a
                // constructor value, the box redraws only after the owner supplies the toggled
                // flag.
                Box(
                    Modifier
                        .size(19.dp)
                        .clip(RoundedCornerShape(5.dp))
                        .background(
                            if (agreed) MaterialTheme.colorScheme.primary
                            else MaterialTheme.colorScheme.onSurface.copy(0.1f)
                        )
                        .pressable { onAgreedChange(!agreed) },   // 点选框 = 切换同意状态
                    contentAlignment = Alignment.Center
                ) {
                    if (agreed) Text("✓", color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                }
                Spacer(Modifier.width(8.dp))
                // Weight 1f gives the terms text the width left after the 19dp box and 8dp spacer,
                // so long lines wrap instead of pushing the row wider.
                Column(Modifier.weight(1f), verticalArrangement = Arrangement.Top) {
                    Text(
                        "我已阅读并同意以下条款（必选）",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 10.5.sp
                    )
                    Row {
                        // 链接色：accent
                        Text(
                            "《用户协议》",
                            Modifier.pressable { onOpenDocument(0) },
                            color = accent,
                            fontSize = 10.5.sp
                        )
                        // Full-width spaces pad the joining word between the two links.
                        Text("　与　", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 10.5.sp)
                        Text(
                            "《隐私政策》",
                            Modifier.pressable { onOpenDocument(1) },
                            color = accent,
                            fontSize = 10.5.sp
                        )
                    }
                }
            }
            // 可选项说明
            Spacer(Modifier.height(10.dp))
            // This note is informational only; no control on this screen changes personalized or
            // analytics.
            Text(
                "个性化推荐与匿名使用统计在当前版本不生效，选择只记在本机，不影响任何功能。",
                color = MaterialTheme.colorScheme.onSurfaceVariant.copy(0.75f),
                fontSize = 10.sp
            )
            // The start button stays greyed with a 15% onSurface fill until agreed is true.
            // pressable receives agreed, and the lambda checks agreed again, so onAgree cannot run
            // with the box unchecked whatever pressable does with its flag. Example: agreed true,
            // personalized true and analytics false give onAgree(true, false).
            Spacer(Modifier.height(14.dp))
            // 同意开始
            Box(
                Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(15.dp))
                    .background(
                        if (agreed) MaterialTheme.colorScheme.primary
                        else MaterialTheme.colorScheme.onSurface.copy(0.15f)
                    )
                    .pressable(agreed) { if (agreed) onAgree(personalized.value, analytics.value) }
                    .padding(vertical = 13.dp),
                contentAlignment = Alignment.Center
            ) { Text("同意并开始", color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold) }

            Spacer(Modifier.height(6.dp))
            // This action uses the same double guard as the start button but routes to onSkipLogin
            // with the same two values, and it has no background.
            Box(
                Modifier
                    .fillMaxWidth()
                    .pressable(agreed) { if (agreed) onSkipLogin(personalized.value, analytics.value) }
                    .padding(vertical = 8.dp),
                contentAlignment = Alignment.Center
            ) {
                // The text drops to 40% alpha when agreed is false, which is the only visual sign
                // that this action is off.
                Text(
                    "先不登录，只用本地工具",
                    color = if (agreed) MaterialTheme.colorScheme.onSurfaceVariant
                    else MaterialTheme.colorScheme.onSurfaceVariant.copy(0.4f),
                    fontSize = 11.sp
                )
            }
        }
    }
}
