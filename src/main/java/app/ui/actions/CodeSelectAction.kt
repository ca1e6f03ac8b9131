/*
 * Turns a numeric query kind into a carrier code looked up in AppData plus a display label, and
 * hands both to the callback in one call.
 */
package app.ui.actions

import com.dalvanix.wanxiang.data.AppData

/** Passes the carrier code for the chosen query kind, together with its label, to the callback. */
internal class CodeSelectAction(
    private val idx: (String, String) -> Unit,
    private val appData: AppData,
    private val type: Int,
) : () -> Unit {
    override fun invoke() {
      // Kinds 0 and 3 give the same pair, and so do 2 and 6. Kinds 1 and 4 share the balance code
      // but pass different labels. Any kind outside 0–8 falls back to the bill pair.
      when (type) {
        0 -> idx.invoke(appData.code("bill"), "账单")
        1 -> idx.invoke(appData.code("balance"), "话费")
        2 -> idx.invoke(appData.code("data"), "流量")
        3 -> idx.invoke(appData.code("bill"), "账单")
        4 -> idx.invoke(appData.code("balance"), "余额")
        5 -> idx.invoke(appData.code("fee"), "实时话费")
        6 -> idx.invoke(appData.code("data"), "流量")
        7 -> idx.invoke(appData.code("plan"), "套餐余量")
        8 -> idx.invoke(appData.code("points"), "积分")
        else -> idx.invoke(appData.code("bill"), "账单")
      }
    }
}
