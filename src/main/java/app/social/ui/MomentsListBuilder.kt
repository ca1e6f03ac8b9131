/*
 * Lazy-list content builder that emits one FriendRowContent row per entry, passing along the
 * shared selection state.
 */
package app.social.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.data.social.FriendEntity

internal class MomentsListBuilder(
    val entriesListL: ArrayList<FriendEntity>,
    val selectionStateL: MutableState<Set<String>>,
) : (LazyListScope) -> Unit {

    override fun invoke(p1: LazyListScope) {
        // Rows are keyed by friend id, which keeps row state across reordering; LazyList rejects
        // duplicate keys, so ids must be unique.
        p1.items(
            entriesListL.size, key = { index -> entriesListL[index].id }, contentType = { null },
        ) { index -> FriendRowContent(entriesListL, selectionStateL, index) }

    }

}
