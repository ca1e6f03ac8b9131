/*
 * Turns one action on a conversation into a no-argument callback: kind picks which suspend block
 * is launched in scope, and every branch clears pendingState right after launching, without
 * waiting for the block to finish.
 */
package app.social.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.data.social.ConvEntity
import com.dalvanix.wanxiang.data.social.SocialDb
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ConvActionLambda(
    private val conv: ConvEntity,
    private val scope: CoroutineScope,
    private val db: SocialDb,
    private val context: Context,
    private val pendingState: MutableState<Any?>,
    private val kind: Int
) : Function0<Unit> {
    /**
     * Puts the arguments in a different order and fixes kind at 3, which no branch matches, so
     * instances built this way always take the else branch and launch DeleteConvAction.
     */
    constructor(
        scope: CoroutineScope,
        db: SocialDb,
        conv: ConvEntity,
        context: Context,
        pendingState: MutableState<Any?>
    ) : this(conv, scope, db, context, pendingState, 3)
    override fun invoke() {
        when (kind) {
            0 -> {
                scope.launch(block = TogglePinConvCoroutine(context, conv, db))
                // Runs as soon as launch returns, so pendingState is already null while the
                // launched block may still be working.
                pendingState.value = null
            }
            1 -> {
                scope.launch(block = ToggleMuteAction(context, conv, db))
                pendingState.value = null
            }
            2 -> {
                scope.launch(block = ToggleUnreadConvCoroutine(context, conv, db))
                pendingState.value = null
            }
            else -> {
                scope.launch(block = DeleteConvAction(context, conv, db))
                pendingState.value = null
            }
        }
    }
}
