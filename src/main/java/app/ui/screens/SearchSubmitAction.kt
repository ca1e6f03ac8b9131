/*
 * Records the current query in search history, then passes that text and the fixed index to
 * onSearch.
 */
package app.ui.screens

import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.data.AppStore

class SearchSubmitAction(
    private val store: AppStore, private val onSearch: (String, Int) -> Unit,
    private val index: Int,
    private val queryState: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        store.addSearchHistory(queryState.value)
        onSearch(queryState.value, index)
    }
}
