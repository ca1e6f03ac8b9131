/*
 * When invoked, this no-argument callable picks one search or publish action by an integer
 * variant, and every branch gets the same input text and the same five Compose state holders.
 * Variants 0 and 1 hand off to submitSearch and startSearch; variant 1 also passes true. Any other
 * variant first sets the loading flag to false and then launches a task in the given scope, so the
 * task runs after invoke returns.
 */
package app.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class ActionClickHandler(
    private val input: String,
    private val scope: CoroutineScope,
    private val loading: MutableState<Boolean>,
    private val nameState: MutableState<String>,
    private val hourState: MutableState<String>,
    private val messageState: MutableState<String>,
    private val flagState: MutableState<Boolean>,
    private val variant: Int
) : () -> Unit {
    override fun invoke() {
        when (variant) {
            0 -> submitSearch(scope, loading, nameState, hourState, messageState, flagState, input)
            1 -> startSearch(
                scope,
                loading,
                nameState,
                hourState,
                messageState,
                flagState,
                input,
                true
            )
            // Only variant 2 launches SearchTask; every other value, including negatives, falls
            // through to PublishAnnouncementTask.
            2 -> {
                loading.value = false
                scope.launch {
                    SearchTask(
                        input,
                        nameState,
                        hourState,
                        messageState,
                        flagState
                    )
                }
            }
            else -> {
                loading.value = false
                scope.launch {
                    PublishAnnouncementTask(
                        input,
                        nameState,
                        hourState,
                        messageState,
                        flagState
                    )
                }
            }
        }
    }
}
