/*
 * Supplies the bodies of two screen sections as one three-argument function: the secondary
 * constructors set kind from the argument types, and invoke treats p2 as the Composer and p3 as
 * the change flags, ignoring p1. Both branches skip when the flags show nothing changed; otherwise
 * they open a trace section, compose and close it. Kind 0 builds three recharge rows from carrier
 * data, each with a click action kept in the composer's slot table; any other kind hands the list
 * to ToolListContent through Stagger.
 */
package app.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import app.io.buffer.StringUtils
import app.ui.actions.SheetActionHandler
import app.ui.avatar.Stagger
import com.dalvanix.wanxiang.data.AppData

/** Content of the Telecom recharge card (kind 0) and of the Tools list item (kind 1). */
class ScreenSectionLambda private constructor(
    val kind: Int,
    val data: Any,
    val color: Long,
    val onAction: Function1<*, *>,
) : Function3<Any?, Any?, Any?, Unit> {

    constructor(data: AppData, color: Long, onAction: SheetActionHandler) : this(0, data, color, onAction)

    /**
     * Any kind other than 0 takes the list branch of invoke.
     */
    constructor(list: List<*>, color: Long, onAction: Function1<*, *>) : this(1, list, color, onAction)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        when (kind) {
            0 -> {
                val it = p2 as Composer
                val `$dirty` = (p3 as Number).toInt()
                // Skips only when bit 0x10 is set, bits 0x40 and 0x01 are clear and the composer
                // reports skipping: flags 16 give 16 and may skip, while 17 give 17 and always
                // compose.
                if ((`$dirty` and 0x51) == 16 && it.skipping) {
                    it.skipToGroupEnd()
                } else {
                    if (isTraceInProgress()) {
                        // Each traceEventStart here is matched by the traceEventEnd after the
                        // rows, and both are guarded by the same check.
                        traceEventStart(348892451, `$dirty`, -1, "com.dalvanix.wanxiang.ui.screens.TelecomScreen.<anonymous>.<anonymous> (Telecom.kt:280)")
                    }
                    val d = data as AppData
                    val webUrl = "打开 " + StringUtils.removePrefix("https://", d.carrier.rechargeUrl) + "，支持微信 / 支付宝"
                    // A carrier without rechargeSms gets a fixed notice instead of SMS
                    // instructions.
                    val smsBody = d.carrier.rechargeSms?.let { "发送「$it」到 ${d.carrier.smsNumber}，按回复选金额" } ?: "该运营商无短信充值入口"
                    val phone = "${d.carrier.hotline} 语音按 2 进入充值，没网也能用"

                    // Each row's click action is remembered and rebuilt only when the handler changes.
                    it.startReplaceableGroup(-968877235)
                    // changed compares onAction with the value stored at the previous composition;
                    // together with the Empty check on first composition, a new NavigationAction
                    // is made only when the handler differs.
                    val webChanged = it.changed(onAction)
                    var webAction = it.rememberedValue()
                    if (webChanged || webAction === Composer.Empty) {
                        webAction = NavigationAction(onAction as SheetActionHandler, 22)
                        it.updateRememberedValue(webAction)
                    }
                    it.endReplaceableGroup()
                    rechargeRow("网页充值", webUrl, color, webAction as () -> Unit, it, 6)

                    // Each row uses its own group key, so the three remembered actions occupy
                    // separate slots and cannot be swapped.
                    it.startReplaceableGroup(-968870323)
                    val smsChanged = it.changed(onAction)
                    var smsAction = it.rememberedValue()
                    if (smsChanged || smsAction === Composer.Empty) {
                        smsAction = NavigationAction(onAction as SheetActionHandler, 23)
                        it.updateRememberedValue(smsAction)
                    }
                    it.endReplaceableGroup()
                    rechargeRow("短信充值", smsBody, color, smsAction as () -> Unit, it, 6)

                    it.startReplaceableGroup(-968866034)
                    val phoneChanged = it.changed(onAction)
                    var phoneAction = it.rememberedValue()
                    if (phoneChanged || phoneAction === Composer.Empty) {
                        phoneAction = NavigationAction(onAction as SheetActionHandler, 24)
                        it.updateRememberedValue(phoneAction)
                    }
                    it.endReplaceableGroup()
                    rechargeRow("拨打客服", phone, color, phoneAction as () -> Unit, it, 6)
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                }
            }
            else -> {
                val it = p2 as Composer
                val `$dirty` = (p3 as Number).toInt()
                if ((`$dirty` and 0x51) == 16 && it.skipping) {
                    it.skipToGroupEnd()
                } else {
                    if (isTraceInProgress()) {
                        traceEventStart(-1299828936, `$dirty`, -1, "com.dalvanix.wanxiang.ui.screens.ToolsScreen.<anonymous>.<anonymous> (Tools.kt:180)")
                    }
                    // data must be a List here, which only the list constructor guarantees.
                    val favs = data as List<*>
                    // Each list item's content goes through a composable lambda inside Stagger,
                    // not straight into the tree.
                    Stagger(0, false, composableLambda(it, 874084216, true, ToolListContent(favs, color, onAction)), it, 390)
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                }
            }
        }
    }
}
