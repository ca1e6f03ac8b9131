/*
 * Bundles a list-refresh step over shared Compose states as a callable, with the secondary
 * constructor used picking the behaviour. The constructor that takes scope first sets mode 1,
 * which launches reloadItems in that scope. The one that takes itemsState first sets mode 0, which
 * drops the head item and selects the new head.
 */
package app.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class RefreshListAction private constructor(
    private val mode: Int,
    private val scope: CoroutineScope,
    private val itemsState: MutableState<List<*>>,
    private val selectedState: MutableState<Any?>,
    private val sourceState: MutableState<String?>,
    private val selectedIndexState: MutableState<Int>,
    private val loadingState: MutableState<Boolean>
) {
    constructor(
        scope: CoroutineScope,
        itemsState: MutableState<List<*>>,
        selectedState: MutableState<Any?>,
        sourceState: MutableState<String?>,
        selectedIndexState: MutableState<Int>,
        loadingState: MutableState<Boolean>
    ) : this(1, scope, itemsState, selectedState, sourceState, selectedIndexState, loadingState)

    constructor(
        itemsState: MutableState<List<*>>,
        selectedState: MutableState<Any?>,
        scope: CoroutineScope,
        sourceState: MutableState<String?>,
        selectedIndexState: MutableState<Int>,
        loadingState: MutableState<Boolean>
    ) : this(0, scope, itemsState, selectedState, sourceState, selectedIndexState, loadingState)

    operator fun invoke() {
        when (mode) {
            0 -> {
            // drop(1) on an empty list yields an empty list, so an already empty list also ends
            // with the selection cleared.
            itemsState.value = itemsState.value.drop(1)
            if (itemsState.value.isEmpty()) {
                selectedState.value = null
            } else {
                // Items must be Pairs whose first element is a String, or these casts throw
                // ClassCastException.
                val firstUrl = (itemsState.value.first() as Pair<*, *>).first as String
                selectItem(scope, sourceState, selectedIndexState, selectedState, itemsState, loadingState, firstUrl, false)
            }
            }
            else -> { scope.launch { reloadItems(itemsState, selectedState, sourceState, selectedIndexState, loadingState) } }
        }
    }

}
