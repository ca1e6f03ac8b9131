/*
 * Supplies a lazy list's content as a function value: invoking it on a LazyListScope adds one
 * FriendListItems entry per avatarColorPairs element. The coroutine scope, selection state, tab
 * state, store and context are forwarded to every entry unchanged.
 */
package app.ui.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import app.ui.avatar.avatarColorPairs
import com.dalvanix.wanxiang.data.AppStore
import kotlinx.coroutines.CoroutineScope

class LazyRowContent2(
    private val musicViewModel: CoroutineScope,
    private val selectedState: MutableState<app.ui.model.Contact?>,
    private val context: Context,
    private val store: AppStore,
    private val tabState: MutableState<Int>,
) : (LazyListScope) -> Unit {
    /**
     * Copies each property into a local so the item lambdas capture these locals. avatarColorPairs
     * is read once per call, so the item count and the list handed to each item agree.
     */
    override fun invoke(scope: LazyListScope) {
        val friends = avatarColorPairs
        val musicViewModel = musicViewModel
        val selectedContactState = selectedState
        val context = context
        val store = store
        val tabState = tabState
        // One item per entry in avatarColorPairs; an empty list yields no items. Each
        // item receives the whole list plus its index.
        scope.items(friends.size) { index ->
            FriendListItems(
                friends = friends,
                index = index,
                musicViewModel = musicViewModel,
                selectedContactState = selectedContactState,
                tabState = tabState,
                store = store,
                context = context,
            )
        }
    }
}
