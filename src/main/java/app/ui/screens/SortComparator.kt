/*
 * A single Comparator serves many element types, and an integer type code picks the comparison.
 * compare casts both arguments to the type that code expects, so pairing a code with the wrong
 * elements throws ClassCastException. Several cases sort in descending order by swapping a and b.
 */
package app.ui.screens

import com.dalvanix.wanxiang.data.DayEvent

import com.dalvanix.wanxiang.core.ToolLinks
import com.dalvanix.wanxiang.data.Bookmark
import com.dalvanix.wanxiang.data.Countdown
import com.dalvanix.wanxiang.data.Expense
import com.dalvanix.wanxiang.data.daysUntil
import com.dalvanix.wanxiang.data.Note
import com.dalvanix.wanxiang.data.RadioStation
import com.dalvanix.wanxiang.data.Todo
import com.dalvanix.wanxiang.data.VaultEntry

import java.util.Comparator

class SortComparator(private val type: Int) : Comparator<Any?> {

            override fun compare(a: Any?, b: Any?): Int = when (type) {
                0 -> compareValues(ToolLinks.daysUntil(a as Countdown), ToolLinks.daysUntil(b as Countdown))
                // Arguments are swapped, so the most recently updated note comes first.
                1 -> compareValues((b as Note).updatedAt, (a as Note).updatedAt)
                // Countdowns with a null daysUntil are given Long.MAX_VALUE, so they sort after
                // every dated one.
                2 -> compareValues(daysUntil((a as Countdown).date).let { it ?: Long.MAX_VALUE },
                                   daysUntil((b as Countdown).date).let { it ?: Long.MAX_VALUE })
                // Pairs are ordered by their Double second value, largest first; a second that is
                // not a Double throws.
                3 -> compareValues((b as Pair<*, *>).second as Double, (a as Pair<*, *>).second as Double)
                4 -> compareValues((b as Expense).createdAt, (a as Expense).createdAt)           // 新账在前
                // Blank names compare as the placeholder text, so all blank-named stations sort
                // together at that position.
                5 -> compareValues((a as RadioStation).name.let { if (it.isBlank()) "未命名" else it },
                                   (b as RadioStation).name.let { if (it.isBlank()) "未命名" else it })
                6 -> compareValues((b as Bookmark).at, (a as Bookmark).at)                       // 近期在前
                7 -> compareValues((b as Todo).priority, (a as Todo).priority)                   // 优先级高的在前
                // Lowercasing makes the order ignore case, so "apple" sorts before "Banana".
                8 -> compareValues((a as VaultEntry).site.lowercase(), (b as VaultEntry).site.lowercase())
                else -> compareValues((a as DayEvent).time, (b as DayEvent).time)
            }
        }
