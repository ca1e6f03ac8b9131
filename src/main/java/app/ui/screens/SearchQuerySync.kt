/*
 * Copies a changed query into queryState and recomputes its tab index; an unchanged query does
 * nothing.
 */
package app.ui.screens

import androidx.compose.runtime.MutableState

fun SearchQuerySync(
    query: String,
    queryState: MutableState<String>,
    resultState: MutableState<Int?>
) {
    if (queryState.value != query) {
        queryState.value = query
        resultState.value = tabIndex(query)
    }
}
