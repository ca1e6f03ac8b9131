/*
 * Bundles six unrelated UI callbacks into one function object whose kind number picks the branch
 * and fixes how the four stored Any slots are cast. Kind 0 runs or drops a queued SMS action
 * depending on send and receive permission. Kind 1 opens a provider's bill history or reports it
 * unsupported, and kind 2 pushes three numeric states and a flag to the store. Kind 3 handles a
 * pasted one-time code, kind 4 builds a draft-save effect, and any other kind handles a microphone
 * permission result. Callers must pass slot objects whose runtime types match the branch, since
 * each cast throws on a mismatch.
 */
package app.ui.actions

import android.Manifest
import android.app.Activity
import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import com.dalvanix.wanxiang.core.SmsSender
import com.dalvanix.wanxiang.core.VoiceNote
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.AppStore
import com.dalvanix.wanxiang.data.social.Social
import kotlinx.coroutines.CoroutineScope
import app.social.ui.DraftSaveEffect

internal class SmsPermissionAction(
    private val first: Any,
    private val second: Any,
    private val third: Any,
    private val fourth: Any,
    private val kind: Int
) : Function1<Any, Any> {

    // Paste handler for the code input fields (kind 3)
    constructor(
        onOtp: State<*>,
        otpText: State<*>,
        focusIndex: MutableState<*>,
        focusRequesters: List<*>
    ) : this(onOtp, focusIndex, otpText, focusRequesters, 3)

    override fun invoke(value: Any): Any {
        when (kind) {
            0 -> {
                val context = first as Context
                val allNow = SmsSender.hasSend(context) &&
                    SmsSender.hasReceive(context)

                @Suppress("UNCHECKED_CAST")
                val pending = second as MutableState<(() -> Unit)?>

                // Permissions are checked when the callback runs, so a grant made after the action
                // was queued still lets it run.
                if (allNow) {
                    pending.value?.invoke()
                } else {
                    val activity = context as? Activity
                    // A plain Context can't be asked for a rationale, so it always gets the softer
                    // message; with an Activity, no rationale for either permission is read as
                    // permanent denial.
                    val permanentlyDenied = activity != null &&
                        !activity.shouldShowRequestPermissionRationale(Manifest.permission.SEND_SMS) &&
                        !activity.shouldShowRequestPermissionRationale(Manifest.permission.RECEIVE_SMS)

                    val msg = if (permanentlyDenied) {
                        "短信权限已被永久拒绝，请到「系统设置 → 应用权限」里开启"
                    } else {
                        "没有短信权限就没法自动查询，可以到系统设置里打开"
                    }

                    val scope = third as CoroutineScope

                    val snackbar = fourth as SnackbarHostState

                    showSnackbar(scope, snackbar, msg)
                }
                // Cleared on both paths, so a queued action runs at most once and is dropped when
                // permission is missing.
                pending.value = null
                return Unit
            }

            1 -> {
                val provider = value as String
                val billDoc = (first as AppStore).billHistoryCode(provider)
                // A null code means the provider has no SMS bill-history query, and the error text
                // is prefixed with the carrier's short name.
                if (billDoc == null) {
                    val carrierShort = (third as AppData).carrier.short
                    (second as Function1<Any, Unit>).invoke(carrierShort + "不支持短信查历史账单")
                } else {
                    val label = "$provider 账单"
                    (fourth as Function2<Any?, String, Unit>).invoke(billDoc, label)
                }
                return Unit
            }

            2 -> {
                val hideBalance = value as Boolean
                // Each state holds a Number, so Int and Double values both convert through
                // toFloat.
                val centerX = ((second as MutableState<*>).value as Number).toFloat()
                val radiiFactor = ((third as MutableState<*>).value as Number).toFloat()
                val taperFinish = ((fourth as MutableState<*>).value as Number).toFloat()
                (first as AppStore).setWallTuning(centerX, radiiFactor, taperFinish, hideBalance)
                return Unit
            }

            // The secondary constructor swaps slots, so here first is onOtp, second the focus
            // index and third the otp text.
            3 -> {
                val pasted = value as String
                val digitsOnly = pasted.filter { it.isDigit() }
                // Example: a paste of "12-34 5678" keeps the digits "12345678" and takes "123456";
                // a paste with no digits changes nothing.
                val otp = digitsOnly.take(6)
                if (otp.isNotEmpty()) {
                    @Suppress("UNCHECKED_CAST")
                    val binding = (first as State<(String) -> Unit>).value
                    binding.invoke(otp)
                    updateOtpIfComplete(third as State<String>, second as MutableState<Int>, otp)
                    // The index is capped at 5, the last box, and runCatching swallows the failure
                    // when the list is shorter or the requester isn't attached.
                    runCatching {
                        (fourth as List<FocusRequester>)[minOf(otp.length, 5)].requestFocus()
                    }
                }
                return Unit
            }

            4 -> {
                val context = first as Context
                // This is the only branch that returns something other than Unit.
                return DraftSaveEffect(context, second as String, third as State<String>, fourth as State<Boolean>)
            }

            else -> {
                val granted = value as Boolean
                if (granted) {
                    val context = first as Context
                    // Recording starts before any state changes, so the flag turns true only after
                    // start returns; the start time is stamped and the Int state resets to zero.
                    val outputFile = VoiceNote.recordFile(context)
                    VoiceNote.start(context, outputFile)
                    (second as MutableState<Long>).value = System.currentTimeMillis()
                    (third as MutableState<Int>).value = 0
                    (fourth as MutableState<Boolean>).value = true
                } else {
                    Social.toast("需要麦克风权限才能发语音")
                }
                return Unit
            }
        }
    }
}

// After a paste, focus moves to the box after the pasted digits (the last box once all six are in).
private fun updateOtpIfComplete(otp: State<String>, focusIndex: MutableState<Int>, pasted: String) {
    // Example: four pasted digits give index 4, and six or more give 5.
    focusIndex.value = minOf(pasted.length, 5)
}
