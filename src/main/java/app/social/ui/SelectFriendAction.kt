/*
 * Click handler that writes its friend into a shared nullable state.
 */
package app.social.ui

import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.data.social.FriendEntity

internal class SelectFriendAction(
    private val entity: FriendEntity,
    private val state: MutableState<in FriendEntity?>,
    private val kind: Int,
) : Function0<Unit> {

    /**
     * Each call replaces whatever selection the state held before.
     */
    override fun invoke() {
        when (kind) {
            0 -> state.value = entity
            else -> state.value = entity
        }
    }
}
