/*
 * Adapts a String callback into a search submission. The entered text goes straight to
 * UserSearchScreenKt.submitSearch together with twelve captured states, the context, callbacks and
 * scope.
 */
package app.social.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import app.ui.actions.SkipLoginAction
import kotlinx.coroutines.CoroutineScope

class SearchSubmitAction(
    private val keyword: MutableState<Any?>,
    private val results: MutableState<Any?>,
    private val loadingFlag: MutableState<Any?>,
    private val errorFlag: MutableState<Any?>,
    private val hasMore: MutableState<Any?>,
    private val pageIndex: MutableState<Any?>,
    private val filter: MutableState<Any?>,
    private val sortOrder: MutableState<Any?>,
    private val selection: MutableState<Any?>,
    private val expanded: MutableState<Any?>,
    private val draft: MutableState<Any?>,
    private val context: Context,
    private val callbacks: SkipLoginAction,
    private val scope: CoroutineScope,
    private val selectedState: MutableState<Any?>
) : (String) -> Unit {
    override fun invoke(input: String) {
        // Arguments follow constructor order with input appended last, so the constructor and
        // submitSearch parameters must change in step. Every state is an untyped
        // MutableState<Any?>, so a swapped slot is not caught at compile time.
        UserSearchScreenKt.submitSearch(keyword, results, loadingFlag, errorFlag, hasMore, pageIndex, filter, sortOrder, selection, expanded, draft, context, callbacks, scope, selectedState, input)
    }
}
