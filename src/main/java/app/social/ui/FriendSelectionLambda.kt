/*
 * Click handler that updates one friend's id in a shared selection set. When affectedByMomentLimit
 * is true the id is removed, otherwise it is added.
 */
package app.social.ui

import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.data.social.FriendEntity

internal class FriendSelectionLambda(
    private val affectedByMomentLimit: Boolean,
    private val friendL: FriendEntity,
    val selectionStateL: MutableState<Set<String>>,
    private val kind: Int,
) : () -> Unit {

    override fun invoke() {
        // 已选中则移出，否则加入
        when (kind) {
            // Set minus and plus assign a new Set rather than mutating the old one; adding an id
            // already present, or removing an absent one, yields an equal set.
            0 -> selectionStateL.value = if (affectedByMomentLimit) selectionStateL.value - friendL.id else selectionStateL.value + friendL.id
            else -> selectionStateL.value = if (affectedByMomentLimit) selectionStateL.value - friendL.id else selectionStateL.value + friendL.id
        }

    }

}
