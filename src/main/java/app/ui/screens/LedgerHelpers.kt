package app.ui.screens

import androidx.compose.runtime.MutableState

/** Sets [state] to [value] (a category chip of the ledger form). */
class StateValueAction(private val kind: Int, private val state: MutableState<String>, private val value: String) : () -> Unit {
    override fun invoke() {
        state.value = value
    }
}

/** Opens what [state] shows (the ledger form's date picker). */
class StateClickAction(private val state: MutableState<Boolean>, private val kind: Int) : () -> Unit {
    override fun invoke() {
        state.value = true
    }
}

/** Orders (category, amount) pairs, largest amount first. */
class ScreenComparator(private val kind: Int) : Comparator<Pair<String, Double>> {
    override fun compare(a: Pair<String, Double>, b: Pair<String, Double>): Int = b.second.compareTo(a.second)
}

/** Dismisses what [state] shows (the telecom hint card's "知道了"). */
class ResetStateAction(private val state: MutableState<Any?>, private val kind: Int) : () -> Unit {
    override fun invoke() {
        state.value = null
    }
}
