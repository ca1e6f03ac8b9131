/*
 * Packs four unrelated bodies into one three-argument function object, chosen by which: the bottom
 * bar for the app root, a section title showing a list's size, a set of permission status rows,
 * and a coroutine launch that toggles a reaction on a message. The first three bodies read the
 * second and third arguments as a Composer and changed flags and ignore the first. The last body
 * reads the three arguments as message, emoji and reacted flag. Every branch casts without
 * checking, so callers must pair each which value with arguments and a captured object of matching
 * runtime type.
 */
package app.ui.actions

import android.content.Context

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

import com.dalvanix.wanxiang.data.social.MsgEntity

import app.nav.NavigationState
import app.ui.avatar.SectionTitle
import app.ui.screens.OpenSettingsLambda
import app.ui.screens.PermissionRow

import app.social.ui.ToggleReactionCoroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Shared three-argument lambda; [which] selects the body and the type of [captured].
class MultiScreenLambda(
    val captured: Any,
    val which: Int,
) : (Any?, Any?, Any?) -> Unit {
    /**
     * A mismatch between which and the runtime types of the arguments or of captured fails with a
     * ClassCastException at the first cast in that branch.
     */
    override fun invoke(first: Any?, second: Any?, third: Any?) {
        when (which) {
            0 -> {
                val composer = second as Composer
                val changed = (third as Number).toInt()
                if (isTraceInProgress()) {
                    traceEventStart(-1677611486, changed, -1, "com.dalvanix.wanxiang.AppRoot.<anonymous>.<anonymous>.<anonymous> (MainActivity.kt:731)")
                }
                val appState = captured as NavigationState
                val activeTab = appState.selectedTab
                // The select handler is kept in the composition slot, so BottomBar gets the same
                // instance on every recomposition. Composer.Empty marks a slot that has never been
                // written, and only then is a PagerPageAction created and stored.
                composer.startReplaceableGroup(123299033)
                val rememberedSelect = composer.rememberedValue()
                val onSelect: (Int) -> Unit = if (rememberedSelect == Composer.Empty) {
                    val selectAction = PagerPageAction(appState, 2)
                    composer.updateRememberedValue(selectAction)
                    selectAction
                } else { rememberedSelect as (Int) -> Unit }
                composer.endReplaceableGroup()
                // The active tab is read from appState on every run, so a change to selectedTab
                // shows up the next time this body recomposes.
                BottomBar(activeTab, onSelect, composer, 48)
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            }
            1 -> {
                val composer = second as Composer
                val changed = (third as Number).toInt()
                // When the changed flags and the composer allow skipping, the whole body is
                // skipped, including the trace calls, so they stay paired.
                if ((changed and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    if (isTraceInProgress()) {
                        traceEventStart(952437668, changed, -1, "com.dalvanix.wanxiang.ui.screens.MusicScreen.<anonymous>.<anonymous> (Music.kt:411)")
                    }
                    // The subtitle is the list's size followed by a fixed suffix, so an empty list
                    // shows 0. For which 1, captured must be a List.
                    SectionTitle("\u6211\u7684\u81ea\u586b\u7535\u53f0", "${(captured as List<*>).size} \u4e2a", null, composer, 6, 4)
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                }
            }
            2 -> {
                val composer = second as Composer
                val changed = (third as Number).toInt()
                if ((changed and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    if (isTraceInProgress()) {
                        traceEventStart(914630856, changed, -1, "com.dalvanix.wanxiang.ui.screens.ProfileScreen.<anonymous>.<anonymous> (Profile.kt:317)")
                    }
                    val context = captured as Context
                    // Each check compares with 0, the PERMISSION_GRANTED result. All three are
                    // checked again on every recomposition, so a status changed in settings shows
                    // once this body recomposes.
                    val canSendSms = ContextCompat.checkSelfPermission(context, "android.permission.SEND_SMS") == 0
                    val canReceiveSms = ContextCompat.checkSelfPermission(context, "android.permission.RECEIVE_SMS") == 0
                    val canRecordAudio = ContextCompat.checkSelfPermission(context, "android.permission.RECORD_AUDIO") == 0
                    // Notification access is not a runtime permission. It counts as granted only
                    // when this app's package name is in the set of enabled listener packages.
                    val listenerPackages = NotificationManagerCompat.getEnabledListenerPackages(context)
                    val canReadNotifications = listenerPackages.contains(context.packageName)
                    // The SMS row shows as granted only when both send and receive are granted.
                    // Each row gets its own OpenSettingsLambda index.
                    PermissionRow("\u77ed\u4fe1\u53d1\u9001 / \u63a5\u6536", canSendSms && canReceiveSms, OpenSettingsLambda(context, 1), composer, 6)
                    PermissionRow("\u901a\u77e5\u8bfb\u53d6\uff08\u4f59\u989d\u63d0\u9192\uff09", canReadNotifications, OpenSettingsLambda(context, 2), composer, 6)
                    PermissionRow("\u9ea6\u514b\u98ce\uff08\u5206\u8d1d\u68c0\u6d4b\uff09", canRecordAudio, OpenSettingsLambda(context, 3), composer, 6)
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                }
            }
            else -> {
                // For any which other than 0 to 2, captured must be a CoroutineScope. launch
                // returns at once, and the toggle runs in ToggleReactionCoroutine with the reacted
                // flag passed through unchanged.
                val msg = first as MsgEntity
                val emoji = second as String
                val reacted = third as Boolean
                (captured as CoroutineScope).launch(block = ToggleReactionCoroutine(emoji, msg, reacted, null))
            }
        }
    }
}
