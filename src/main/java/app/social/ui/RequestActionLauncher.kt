/*
 * Launches a job in scope that rejects the request in item (mode 0) or accepts it (any other
 * mode). On success, the job removes every entry with the same id from itemsState.
 */
package app.social.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject

class RequestActionLauncher(private val mode: Int, private val scope: CoroutineScope, private val item: JsonObject, private val itemsState: MutableState<List<JsonObject>>) : () -> Unit {
    override fun invoke() {
        when (mode) {
            0 -> scope.launch { RejectRequestJob(item, itemsState) }
            else -> scope.launch { AcceptRequestJob(item, itemsState) }
        }
    }
}
