/*
 * Turns a list position into an identifier for the element there, and the variant picks the rule.
 * Some variants build the identifier from one field of the element. Others return null after only
 * reading the element.
 */
package app.ui.screens

import app.nav.NavDestination
import app.ui.theme.PhotoWall
import com.dalvanix.wanxiang.data.BillRecord
import com.dalvanix.wanxiang.data.Book
import com.dalvanix.wanxiang.data.Note
import com.dalvanix.wanxiang.data.ParseLog
import com.dalvanix.wanxiang.data.social.ConvEntity
import com.dalvanix.wanxiang.data.social.FriendEntity
import com.dalvanix.wanxiang.data.social.MsgEntity
import app.ui.screens.ShelfItemMarker
import app.ui.screens.Head
import app.ui.screens.Entry

internal class ConvKeyFn(private val items: List<Any>, private val variant: Int) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return when (variant) {
            // The read still checks the index, so a bad index throws IndexOutOfBoundsException
            // even though the result is null.
            0 -> { items[index]; null }
            1 -> (items[index] as PhotoWall).id
            2 -> { items[index]; null }
            3 -> { items[index]; null }
            4 -> { items[index]; null }
            // The letter prefixes keep identifiers from different element kinds apart: a Note with
            // id 7 gives "n7", while a Book with id 7 gives "b7".
            5 -> "n${(items[index] as Note).id}"
            6 -> { items[index]; null }
            7 -> "s${(items[index] as BillRecord).month}"
            8 -> { items[index]; null }
            9 -> "d${(items[index] as NavDestination).id}"
            10 -> { items[index]; null }
            11 -> "b${(items[index] as Book).id}"
            12 -> { items[index]; null }
            // The identifier joins both fields with a dash, so two logs with the same at and the
            // same summary share an identifier.
            13 -> "${(items[index] as ParseLog).at}-${(items[index] as ParseLog).summary}"
            14 -> { items[index]; null }
            15 -> "fav-${(items[index] as NavDestination).id}"
            16 -> { items[index]; null }
            17 -> {
                // Group headers get an "h-" prefix so that they cannot clash with the destination
                // ids of entries.
                val row = items[index] as ShelfItemMarker
                // Any row that is not a group header must be a tool entry; the cast throws otherwise.
                when (row) {
                    is Head -> "h-${row.group}"
                    else -> (row as Entry).dest.id
                }
            }
            18 -> { items[index]; null }
            // The element itself is the identifier, so this list must hold only strings.
            19 -> items[index] as String
            20 -> { items[index]; null }
            21 -> { items[index]; null }
            // Variants 22 and 28 both use the message id. Different variants share this one class.
            22 -> (items[index] as MsgEntity).id
            23 -> { items[index]; null }
            24 -> (items[index] as ConvEntity).id
            25 -> { items[index]; null }
            26 -> (items[index] as FriendEntity).id
            27 -> { items[index]; null }
            28 -> (items[index] as MsgEntity).id
            else -> { items[index]; null }
        }
    }
}
