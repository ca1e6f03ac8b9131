/*
 * Holds the email-suffix list and one composable. By caseId, it either lists suffix suggestions or
 * hands off to the conversation row, casting the untyped fields for each case.
 */
package app.social.ui

import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.dalvanix.wanxiang.data.social.ConvEntity

// 账号输入的邮箱后缀补全
internal val accountHintOptions = listOf("@qq.com", "@163.com", "@126.com", "@gmail.com", "@outlook.com")

// caseId 0: the entries of the account hint dropdown menu;
// any other caseId: the conversation row shown inside a swipe-to-dismiss box.
internal class SocialMenuOrSwipeContent(
    private val data: Any?,
    private val handler: Function<*>,
    private val menuState: Any?,
    private val caseId: Int,
) {

    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() {
        // If the arguments do not match caseId, the casts throw ClassCastException.
        when (caseId) {
            0 -> {
                val hint = data as String
                val onPick = handler as (String) -> Unit
                for (option in accountHintOptions) {
                    // Picking an entry sends the completed address to onPick, then closes the menu
                    // by setting menuState to false.
                    DropdownMenuItem(
                        text = { Text(hint.substringBefore('@') + option) },
                        onClick = remember(hint, onPick, option) {
                            { onPick(hint.substringBefore('@') + option); (menuState as MutableState<Boolean>).value = false }
                        },
                    )
                }
            }
            else -> convRow(data as ConvEntity, handler as () -> Unit, menuState as () -> Unit)
        }
    }
}
