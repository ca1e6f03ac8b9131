/*
 * Maps a list index to a per-item value chosen by kind. Even kinds 0 through 18 cast the item to
 * one fixed type and return its id, or s("id") for JSON objects; an item of another type throws
 * ClassCastException. Odd kinds and every kind outside 0..18 return null, as the contentType
 * lambda in ConversationListBuilder does.
 */
package app.social.ui

import com.dalvanix.wanxiang.data.social.ConvEntity
import com.dalvanix.wanxiang.data.social.FriendEntity
import com.dalvanix.wanxiang.data.social.MomentEntity
import com.dalvanix.wanxiang.data.social.MsgEntity
import com.dalvanix.wanxiang.data.social.s
import kotlinx.serialization.json.JsonObject

class ItemKeySelector(val items: List<*>, val kind: Int) : (Int) -> Any? {
    override fun invoke(p1: Int): Any? {
        return when (kind) {
            0 -> (items[p1] as ConvEntity).id
            // The item is still indexed, so an out-of-range index throws here although the result
            // is null.
            1 -> { items[p1]; null }
            2 -> (items[p1] as MsgEntity).id
            3 -> { items[p1]; null }
            4 -> (items[p1] as JsonObject).s("id")
            5 -> { items[p1]; null }
            6 -> (items[p1] as FriendEntity).id
            7 -> { items[p1]; null }
            8 -> (items[p1] as JsonObject).s("id")
            9 -> { items[p1]; null }
            10 -> (items[p1] as JsonObject).s("id")
            11 -> { items[p1]; null }
            12 -> (items[p1] as JsonObject).s("id")
            13 -> { items[p1]; null }
            14 -> (items[p1] as FriendEntity).id
            15 -> { items[p1]; null }
            16 -> (items[p1] as FriendEntity).id
            17 -> { items[p1]; null }
            18 -> (items[p1] as MomentEntity).id
            else -> { items[p1]; null }
        }
    }
}
