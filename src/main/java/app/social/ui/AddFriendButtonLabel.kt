/*
 * Shows the add-friend button text, which switches to a "sent, awaiting approval" label once a
 * request has been sent.
 */
package app.social.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

/** 添加好友按钮文案：已申请时显示等待通过。 */
@Composable
fun RowScope.AddFriendButtonLabel(
    isRequested: Boolean) {
    Text(
        if (isRequested) "已发送·等待通过" else "添加",
        fontSize = 13.sp,    )
}
