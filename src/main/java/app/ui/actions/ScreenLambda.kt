/*
 * Packs many small callbacks into one Function2, chosen by kind. Each branch casts the two untyped
 * captured values and the two arguments to the types it needs. Some branches are plain actions:
 * bill entry, a pair callback that closes a dialog, and swipe dragging. The others are composable
 * bodies, called directly with p1 as the Composer and p2 as the Int flags. A kind paired with the
 * wrong captured values fails with ClassCastException only when invoked.
 */
package app.ui.actions

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.input.pointer.PointerInputChange
import app.ui.avatar.TextLineLambda
import app.ui.avatar.LinkText
import app.ui.avatar.Segmented
import app.serial.ActionHandler
import app.ui.screens.ComposableSingleton
import app.ui.screens.SettingsSetterLambda
import app.ui.screens.TextSlotRenderer
import app.ui.screens.ListGridBuilder
import app.ui.screens.StateValueCallback
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.AppStore
import com.dalvanix.wanxiang.data.BillRecord

/** Two-argument lambdas shared by several screens (bill entry, dialog buttons, list links, theme picker, swipe handling), chosen by [kind]. */
internal class ScreenLambda(
    private val kind: Int,
    private val primary: Any?,
    private val secondary: Any?,
) : Function2<Any?,Any?,Unit> {

    // Same as the primary constructor, with the two values given in reverse order.
    constructor(kind: Int, secondary: Any?, marker: Boolean, primary: Any?) : this(kind, primary, secondary)

    override fun invoke(p1: Any?, p2: Any?) {
      when (kind) {
        0 -> {
          // p1 is the bill key and p2 is any Number, converted to Double. The record is stamped
          // with the current time, and then secondary gets the key plus a suffix.
          val m = p1 as String
          (primary as AppStore).upsertBill(BillRecord(m, (p2 as Number).toDouble(), source = "手动补录", updatedAt = System.currentTimeMillis()))
          (secondary as (String) -> Unit).invoke(m + " 已补录")
        }
        // This is a text button that runs primary, with secondary as its label text.
        1 -> {
          (@Composable { TextButton(onClick = primary as () -> Unit, content = { TextLineLambda(2, secondary as String) }) } as (Composer, Int) -> Unit)(p1 as Composer, p2 as Int)
        }
        // This forwards the pair first and then sets the flag to false.
        2 -> {
          (primary as (String, Double) -> Unit).invoke(p1 as String, (p2 as Number).toDouble())
          (secondary as MutableState<Boolean>).value = false
        }
        // The label shows the book count, so with 3 books it reads "全部 3". remember is keyed on
        // secondary, so the NavigateCallbackLambda is rebuilt only when that callback changes.
        3 -> (@Composable { LinkText("全部 " + (primary as AppData).books.size, MaterialTheme.colorScheme.onSurfaceVariant, remember(secondary as Function1<*, *>) { NavigateCallbackLambda(secondary as (String) -> Unit, 15) }) } as (Composer, Int) -> Unit)(p1 as Composer, p2 as Int)
        // Here primary and secondary swap roles compared with kind 3: primary is the store and
        // secondary is the data. The selection index comes from themeMode.
        4 -> (@Composable { Segmented(listOf("跟随系统","浅色","深色"), (secondary as AppData).themeMode, onSelect = SettingsSetterLambda(primary as AppStore, 2)) } as (Composer, Int) -> Unit)(p1 as Composer, p2 as Int)
        5 -> (@Composable { LinkText("全部记录", MaterialTheme.colorScheme.onSurfaceVariant, { ActionHandler(17, primary as AppData, secondary as MutableState<Boolean>)() }) } as (Composer, Int) -> Unit)(p1 as Composer, p2 as Int)
        // The click lambda is rebuilt only when either captured function changes.
        6 -> (@Composable { TextButton(onClick = remember(secondary as Function1<*, *>, primary as () -> Unit) { { ActionHandler(18, secondary, primary)() } }, content = ComposableSingleton.todoClearButton) } as (Composer, Int) -> Unit)(p1 as Composer, p2 as Int)
        7 -> {
          // p1 is the pointer change and p2 is this step's drag amount.
          val d = p1 as PointerInputChange
          val amt = (p2 as Number).toFloat()
          // Consuming the change marks it as handled for other pointer handlers.
          d.consume()
          (secondary as MutableState<Float>).value = (secondary.value + amt).coerceAtMost(0f)
          // Steps of -50 and then -40 reach -90, which is below -80. That fires primary once and
          // resets the offset to 0.
          if (secondary.value < -80f) { (primary as () -> Unit).invoke(); secondary.value = 0f }
        }
        else -> {
          // The button is enabled only while the selection is non-empty. Its click comes from
          // StateValueCallback kind 2 and is remembered per secondary.
          val sel = primary as MutableState<Set<*>>
          (@Composable { TextButton(onClick = remember(secondary as Function1<*, *>) { StateValueCallback(secondary as ListGridBuilder, sel as MutableState<Any?>, 2) }, enabled = sel.value.isNotEmpty(), content = { TextSlotRenderer(sel, 6) }) } as (Composer, Int) -> Unit)(p1 as Composer, p2 as Int)
        }
      }
    }
}
