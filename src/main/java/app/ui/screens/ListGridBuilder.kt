/*
 * One callable object fills two roles, chosen by the kind field that its secondary constructors
 * set: the entries constructor gives kind 0 and the coroutine-scope constructor gives kind 1. With
 * kind 0 the argument must be a LazyGridScope; it adds a header, then either one placeholder slot
 * or one LibraryGridItem per entry. With kind 1 the argument must be a list of id strings; it
 * hides the visible flag and launches AddMembersTask in the held scope. The state fields are
 * shared with those composables and that task, and each receiver casts them to its own type.
 */
package app.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.MutableState
import app.ui.actions.StoreUpdateAction
import app.social.ui.AddMembersTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject

/**
 * Kind 0 fills a lazy grid with a header and either an empty slot or one cell per entry;
 * kind 1 clears the visibility flag and launches [AddMembersTask] for the given ids.
 */
@Suppress("LongParameterList", "UNCHECKED_CAST")
internal class ListGridBuilder private constructor(
    private val kind: Int,
    private val source: Any,
    private val visibleState: MutableState<Boolean>,
    private val headerState: MutableState<Any?>,
    private val primaryItemState: MutableState<Any?>,
    private val secondaryItemState: MutableState<Any?>,
    private val payload: Any?,
) : (Any?) -> Unit {

    /**
     * For kind 1 the three item states must really hold JsonObject?, List<JsonObject> and String?
     * values, because they are cast unchecked when the task starts.
     */
    constructor(
        scope: CoroutineScope,
        visibleState: MutableState<Boolean>,
        headerState: MutableState<Any?>,
        primaryItemState: MutableState<Any?>,
        secondaryItemState: MutableState<Any?>,
        id: String,
    ) : this(1, scope, visibleState, headerState, primaryItemState, secondaryItemState, id)

    constructor(
        entries: ArrayList<String>,
        visibleState: MutableState<Boolean>,
        headerState: MutableState<Any?>,
        action: StoreUpdateAction,
        primaryItemState: MutableState<Any?>,
        secondaryItemState: MutableState<Any?>,
    ) : this(0, entries, visibleState, headerState, primaryItemState, secondaryItemState, action)

    override fun invoke(argument: Any?) {
        when (kind) {
        0 -> {
            val scope = argument as LazyGridScope
            val entries = source as List<String>
        scope.item(
            span = StateLambdas.ITEM_SPAN_FIRST
        ) {
            // This cast holds because the kind-0 constructor only accepts an ArrayList.
            NotesHeaderItem(visibleState, entries as MutableList<String>, headerState)
        }
            // An empty list still gets the header, plus one placeholder slot in place of zero
            // cells.
            if (entries.isEmpty()) {
                scope.item(
                    span = StateLambdas.ITEM_SPAN_SECOND
                ) {
                    TextSlotRenderer(visibleState, 0)
                }
            } else {
                scope.items(
                    count = entries.size,
                    key = ItemKeyMapper(entries, 21) as (Int) -> Any,
                    contentType = ItemKeyMapper(entries, 22)
                ) { index ->
            LibraryGridItem(entries, payload as StoreUpdateAction, primaryItemState, secondaryItemState, 1, index)
                }
            }
        }
        else -> {
            val ids = argument as List<String>
            // The flag is cleared synchronously before the launch, so hiding does not wait for the
            // task to run or finish.
            visibleState.value = false
            (source as CoroutineScope).launch(
                block = { AddMembersTask(payload as String, ids, headerState as MutableState<JsonObject?>, primaryItemState as MutableState<List<JsonObject>>, secondaryItemState as MutableState<String?>).run() }
            )
        }
        }
    }
}
