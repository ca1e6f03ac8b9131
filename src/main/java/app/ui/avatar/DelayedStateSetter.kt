package app.ui.avatar

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/**
 * Optionally waits `ms * 24` milliseconds, then marks [visibleState] as shown.
 */
internal suspend fun delayedStateSetter(animate: Boolean, ms: Int, visibleState: MutableState<Boolean>,) { if (animate) delay((ms * 24).toLong()); visibleState.value = AvatarGradients.let { true } }
