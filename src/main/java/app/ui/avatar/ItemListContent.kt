@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui.avatar

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

/** 透传壳：调用 miniBars(items, modifier, durationMillis, enabled) */
@Suppress("UNCHECKED_CAST")
class ItemListContent(
    items: ArrayList<Any>,
    val modifier: Modifier,
    val durationMillis: Long,
    val enabled: Boolean,
    val changedFlags: Int
) : Function2<Composer, Int, Unit> {

    /**
     * Exposed as List, but the constructor takes an ArrayList, so the cast back in invoke always
     * succeeds.
     */
    val items: List<Any> = items

    override fun invoke(composer: Composer, changed: Int) {
        miniBars(items as ArrayList<Any>, modifier, durationMillis, enabled, composer, updateChangedFlags(changedFlags or 1))
    }
}
