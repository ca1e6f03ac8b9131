package app.social.ui

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Lambda

/**
 * Content for one owner action button. Kind 0 shows the primary action and every other kind shows
 * the secondary one.
 */
class GroupActionLambda3(val scope: CoroutineScope, val dialogState: MutableState<*>, val groupId: String, val userId: String, val pendingState: MutableState<Int>, val errorState: MutableState<String>, val messageState: MutableState<String>, val kind: Int) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {
    override fun invoke(p1: Composer, p2: Int) {
        val content: @Composable () -> Unit = {
            when (kind) {
                // The handler kind follows the button kind, so the primary button always pairs
                // with handler kind 0 and the fallback with kind 1.
                0 -> TextButton(onClick = OwnerActionLambda(scope, dialogState, groupId, userId, pendingState, errorState, messageState, 0), content = StringResources.primaryActionText)
                else -> TextButton(onClick = OwnerActionLambda(scope, dialogState, groupId, userId, pendingState, errorState, messageState, 1), content = StringResources.secondaryActionText)
            }
        }
        // A composable lambda compiles to a function of the composer and its change flags, so it runs on the caller's composer.
        @Suppress("UNCHECKED_CAST")
        (content as (Composer, Int) -> Unit)(p1, p2)
    }
}
