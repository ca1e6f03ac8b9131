package app.social.ui

import actions.HintClickAction
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.dalvanix.wanxiang.data.social.ConvEntity

// caseId 0: the entries of the account hint dropdown menu;
// any other caseId: the conversation row shown inside a swipe-to-dismiss box.
internal class SocialMenuOrSwipeContent(
    private val data: Any?,
    private val handler: Function<*>,
    private val menuState: Any?,
    private val caseId: Int,
) : @Composable Any.() -> Unit {

    @Suppress("UNCHECKED_CAST")
    @Composable
    override fun invoke(p1: Any) {
        // The casts below depend on caseId. Pairing caseId 0 with non-String data, or another
        // caseId with non-ConvEntity data, throws ClassCastException.
        when (caseId) {
            0 -> {
                val hint = data as String
                val onPick = handler as (String) -> Unit
                // Produces one menu item per option, in list order.
                for (option in accountHintOptions) {
                    DropdownMenuItem(
                        text = AccountHintOptionText(option),
                        onClick = remember(hint, onPick, option) {
                            // menuState is not a remember key, so a new menuState object keeps the
                            // earlier action.
                            HintClickAction(hint, onPick, option, menuState as MutableState<Boolean>, 12)
                        },
                    )
                }
            }
            else -> convRow(data as ConvEntity, handler as () -> Unit, menuState as () -> Unit)
        }
    }
}
