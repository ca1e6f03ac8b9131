/*
 * Handles one recharge method string. "close" only hides the dialog, and "call" and "web" open the
 * carrier's hotline in the dialer or its recharge URL in a browser. "sms" sends the carrier's
 * recharge text at once, or parks the send until permission is granted. Any other string does
 * nothing.
 */
package app.ui.actions

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import com.dalvanix.wanxiang.core.SmsSender
import com.dalvanix.wanxiang.data.AppStore
import kotlinx.coroutines.CoroutineScope

/**
 * 充值方式（call / web / sms）的处理，AppRoot 的充值对话框与话费页共用：rechargeState 是对话框开关，
 * pendingSmsAction 与 smsPermission 是短信权限流程的待发动作与权限卡开关。
 */
@Suppress("UNCHECKED_CAST")
fun handleRecharge(store: AppStore, context: Context, rechargeState: MutableState<Boolean>, scope: CoroutineScope, snackbarHostState: SnackbarHostState, pendingSmsAction: MutableState<*>, smsPermission: MutableState<*>, method: String) {
    // The delegated locals write through to the caller's states, so the assignments below close
    // the dialog or raise the permission card.
    var showRecharge by rechargeState
    var showSmsPermission by smsPermission as MutableState<Boolean>
    fun toast(message: String) = showSnackbar(scope, snackbarHostState, message)
    val carrier = store.data.carrier
    when (method) {
        "close" -> showRecharge = false
        "call" -> {
            // runCatching swallows a failed startActivity, and the dialog closes either way.
            runCatching {
                context.startActivity(
                    Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + carrier.hotline))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
            showRecharge = false
        }
        "web" -> {
            runCatching {
                context.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse(carrier.rechargeUrl))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
            showRecharge = false
        }
        "sms" -> {
            val rechargeSms = carrier.rechargeSms
            // A carrier without an SMS recharge text gets a snackbar, and the dialog stays open.
            if (rechargeSms == null) {
                toast(carrier.label + "没有短信充值入口，试试网页或客服电话")
            } else {
                // The closure closes the dialog only after the send call, so it behaves the same
                // when run now or later.
                val send = {
                    SmsSender.send(context, rechargeSms, carrier.smsNumber)
                    showRecharge = false
                }
                // Both send and receive permissions are needed to send at once.
                if (SmsSender.hasSend(context) && SmsSender.hasReceive(context)) {
                    send()
                } else {
                    (pendingSmsAction as MutableState<(() -> Unit)?>).value = send
                    showSmsPermission = true
                }
            }
        }
    }
}
