/*
 * Installs a single-tap detector on a pointer input scope and forwards each tap to a
 * PagerTapHandler built from the pager state, page list and shared flags. handle suspends while
 * detectTapGestures runs, so it belongs inside a pointerInput block and ends when that coroutine
 * is cancelled.
 */
package app.ui.screens

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope

class PagerTapGestureHandler(
    private val scope: CoroutineScope,
    private val pagerState: PagerState,
    private val pageList: List<*>,
    private val isBusy: MutableState<Boolean>,
    private val isSideOpen: MutableState<Boolean>,
    private val isFlagged: MutableState<Boolean>,
    private val toolbarVisible: MutableState<Boolean>,
) {
    suspend fun handle(pointerScope: PointerInputScope) {
        // A new handler is built on each call of handle, capturing this call's pointer scope along
        // with the held coroutine scope and states.
        val tapHandler = PagerTapHandler(
            pointerScope,
            scope,
            pagerState,
            pageList,
            isBusy,
            isSideOpen,
            isFlagged,
            toolbarVisible
        )
        // Only single taps are handled; double tap, long press and press keep their defaults.
        pointerScope.detectTapGestures(
            onTap = tapHandler
        )
    }
}
