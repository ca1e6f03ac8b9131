package app.ui.screens

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.sp
import app.ui.actions.StateResetAction
import app.ui.avatar.LinkText
import app.social.ui.AccountSecurityComposables
import app.social.ui.StateUpdater
import app.social.ui.ResetFlagAction
import app.social.ui.StringResources
import app.social.ui.isRecording
import com.dalvanix.wanxiang.data.social.MsgEntity

/**
 * Composable slot bodies shared by several screens; [slot] picks the body and
 * each body reads or updates the captured state.
 */
internal class ComposeSlotContent(
    private val name: MutableState<*>,
    private val slot: Int
) {

    /**
     * Draws the body chosen by slot. Any slot outside 0 to 16 falls to the last dialog button, so
     * a new body needs its own branch before else.
     */
    @Composable
    operator fun invoke() {
        val captured = name
        // Each branch returns right after emitting one composable, so every slot draws exactly one
        // element.
        when (slot) {
            0 -> {
                // Calendar screen: "add" link.
                LinkText(text = "添加", onClick = remember { StateResetAction(captured, 24) },)
                return
            }
            1 -> {
                // Home screen: collapse / expand link.
                val logoutLabel = if (captured.value as Boolean) "收起" else "展开"
                // Only this handler is remembered with the state as key, so it is rebuilt if a
                // different state object reaches this position. The other slots keep their first
                // handler while they stay in the composition.
                LinkText(text = logoutLabel, onClick = remember(captured) { ClickHandlerFactory(captured, 2) },)
                return
            }
            2 -> {
                // Profile screen dialog button.
                TextButton(
                    onClick = remember { ClickHandlerFactory(captured, 19) },
                    content = ButtonStrings.profileButton521,
                )
                return
            }
            3 -> {
                // Profile screen dialog button.
                TextButton(
                    onClick = remember { ClickHandlerFactory(captured, 21) },
                    content = ButtonStrings.profileButton539,
                )
                return
            }
            4 -> {
                // Profile screen dialog button.
                TextButton(
                    onClick = remember { ClickHandlerFactory(captured, 23) },
                    content = ButtonStrings.profileButton572,
                )
                return
            }
            5 -> {
                // Profile screen dialog button.
                TextButton(
                    onClick = remember { ClickHandlerFactory(captured, 25) },
                    content = ButtonStrings.profileButton605,
                )
                return
            }
            6 -> {
                // Profile screen: dimmed cancel link.
                val dim = MaterialTheme.colorScheme.onSurfaceVariant
                LinkText(text = "取消", color = dim, onClick = remember { ChangePasswordCallback(captured, 7) },)
                return
            }
            7 -> {
                // Profile screen dialog button.
                TextButton(
                    onClick = remember { ChangePasswordCallback(captured, 10) },
                    content = ButtonStrings.profileButton498,
                )
                return
            }
            8 -> {
                // Account security screen dialog button.
                TextButton(
                    onClick = remember { AccountClickHandler(captured, 1) },
                    content = AccountSecurityComposables.securityButton395,
                )
                return
            }
            9 -> {
                // Account security screen dialog button.
                TextButton(
                    onClick = remember { AccountClickHandler(captured, 4) },
                    content = AccountSecurityComposables.securityButton436,
                )
                return
            }
            10 -> {
                // Account security screen dialog button.
                TextButton(
                    onClick = remember { AccountClickHandler(captured, 6) },
                    content = AccountSecurityComposables.securityButton523,
                )
                return
            }
            11 -> {
                // Chat screen: voice button label, depends on whether recording is running.
                Text(
                    text = if (isRecording(captured)) {
                        "停止录音并发送"
                    } else {
                        "语音消息"
                    },
                    fontSize = 13.5.sp,
                )
                return
            }
            12 -> {
                // Chat screen: input placeholder, depends on whether a message is being replied to.
                Text(
                    text = if ((captured.value as MsgEntity?) != null) {
                        "回复…"
                    } else {
                        "说点什么…"
                    },
                    fontSize = 14.sp,
                )
                return
            }
            13 -> {
                // Group info screen: multi-line text input bound to the captured state.
                val first = captured.value as String
                OutlinedTextField(value = first, onValueChange = remember { StateUpdater(captured, 13) }, label = StringResources.groupFieldLabel387, maxLines = 5,)
                return
            }
            14 -> {
                // Group info screen dialog button.
                TextButton(
                    onClick = remember { ResetFlagAction(captured, 0) },
                    content = StringResources.groupButton496,
                )
                return
            }
            15 -> {
                // Group info screen dialog button.
                TextButton(
                    onClick = remember { ResetFlagAction(captured, 5) },
                    content = StringResources.groupButton378,
                )
                return
            }
            16 -> {
                // Group info screen: single-line text input bound to the captured state.
                val password = captured.value as String
                // The same non-null String rule as slot 13 applies. This field stays on one line,
                // while slot 13 allows up to five.
                OutlinedTextField(value = password, onValueChange = remember { StateUpdater(captured, 14) }, label = StringResources.groupFieldLabel359, singleLine = true,)
                return
            }
            else -> {
                // Group info screen dialog button.
                TextButton(
                    onClick = remember { ResetFlagAction(captured, 7) },
                    content = StringResources.groupButton407,
                )
                return
            }
        }
    }


}
