/*
 * Suspend block, usable as a launch body, that shows the stored message on the stored
 * SnackbarHostState.
 */
package app.ui.actions

import androidx.compose.material3.SnackbarHostState

import kotlinx.coroutines.CoroutineScope

class SnackbarShowLambda(val snack: SnackbarHostState, val msg: String) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        snack.showSnackbar(msg)
    }
}
