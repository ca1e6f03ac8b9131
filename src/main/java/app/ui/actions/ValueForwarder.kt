/*
 * Forwards a single value to the callback after a cast chosen by kind. Kinds 0–2 pass strings.
 * Kind 3 passes a Uri only when it is non-null. Any other kind maps an index to a Carrier.
 */
package app.ui.actions

import android.net.Uri
import com.dalvanix.wanxiang.data.Carrier

internal class ValueForwarder(
    private val callback: (Any?) -> Unit,
    private val kind: Int,
) : Function1<Any?,Unit> {
    override fun invoke(p1: Any?) {
      when (kind) {
        0 -> callback.invoke(p1 as String)
        1 -> callback.invoke(p1 as String)
        2 -> callback.invoke(p1 as String)
        3 -> (p1 as Uri?)?.let { callback.invoke(it as Any) }
        else -> {
          val idx = (p1 as Number).toInt()
          // The index must lie within Carrier.values(), otherwise this throws
          // ArrayIndexOutOfBoundsException.
          val item = Carrier.values()[idx]
          callback.invoke(item)
        }
      }
    }
}
