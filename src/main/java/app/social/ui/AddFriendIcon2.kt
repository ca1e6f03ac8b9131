package app.social.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import kotlin.jvm.internal.Lambda

/**
 * Draws the add-friend icon. It captures no state, so the one shared instance below serves every
 * caller.
 */
class AddFriendIcon2(v: Int) : Lambda<Unit>(v), Function2<Composer, Int, Unit> {
    override fun invoke(p1: Composer, p2: Int) {
        val content: @Composable () -> Unit = {
            Icon(Icons.Filled.PersonAdd, "添加好友")
        }
        // A composable lambda compiles to a function of the composer and its change flags, so it runs on the caller's composer.
        @Suppress("UNCHECKED_CAST")
        (content as (Composer, Int) -> Unit)(p1, p2)
    }
    /**
     * Arity 2 counts the composer and the change flags.
     */
    companion object { val instance = AddFriendIcon2(2) }
}
