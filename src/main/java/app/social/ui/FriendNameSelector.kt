/*
 * Provides two fixed mappers, since the constructor is private. IGNORE_ACTION returns Unit for any
 * input. DISPLAY_NAME_MAPPER casts its input to FriendEntity and returns the remark, or the
 * nickname when the remark is blank.
 */
package app.social.ui

import com.dalvanix.wanxiang.data.social.FriendEntity

internal class FriendNameSelector private constructor(private val kind: Int) : (Any) -> Any? {
    override fun invoke(candidate: Any): Any? = when (kind) {
        0 -> Unit
        else -> {
            val friend = candidate as FriendEntity
            val remark = friend.remark
            if (remark.isBlank()) friend.nickname else remark
        }
    }

    companion object {
        val IGNORE_ACTION = FriendNameSelector(0)
        val DISPLAY_NAME_MAPPER = FriendNameSelector(1)
    }
}
