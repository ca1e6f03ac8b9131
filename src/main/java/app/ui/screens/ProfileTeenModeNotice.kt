/*
 * Renders a fixed, non-interactive notice in Chinese: a muted lead sentence, an 8 dp gap, then
 * four bullet tips on reducing disturbance and protecting minors. It is an object with an invoke
 * operator, so composable code calls it as ProfileTeenModeNotice().
 */
package app.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

object ProfileTeenModeNotice {
    @Composable
    operator fun invoke() {
        Column {
            Text(
                text = "当前版本暂无独立青少年模式开关，建议按以下方式减少打扰、保护未成年人：",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 12.5.sp,
            )
            Spacer(
                modifier = Modifier.height(8.dp),
            )
            // The four tips keep the default text color at 12 sp, unlike the muted 12.5 sp lead
            // line above them.
            Text(
                text = "· 在「安全」中开启应用锁，避免他人随意查看消息与密码箱。",
                fontSize = 12.sp,
            )
            Text(
                text = "· 朋友圈默认仅好友可见，可在发布时改为「仅自己」。",
                fontSize = 12.sp,
            )
            Text(
                text = "· 在「账号与安全」关闭「可通过手机号 / 邮箱找到我」。",
                fontSize = 12.sp,
            )
            Text(
                text = "· 家长可配合系统自带的屏幕时间管理限制使用时长。",
                fontSize = 12.sp,
            )
        }
    }
}
