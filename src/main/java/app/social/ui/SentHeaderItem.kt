package app.social.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.jvm.internal.Lambda

/**
 * Section header for the sent list. Arity 3 counts the item scope, the composer and the change
 * flags.
 */
class SentHeaderItem(arity: Int) : Lambda<Unit>(arity), Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(p1: LazyItemScope, p2: Composer, p3: Int) {
        // Padding applies at the start, top and bottom, and the end is explicitly zero.
        val content: @Composable LazyItemScope.() -> Unit = {
            Text(text = "我发出的", modifier = Modifier.padding(start = 20.dp, top = 18.dp, end = 0.dp, bottom = 6.dp), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
        }
        // A composable lambda compiles to a function of its receiver, the composer and its change flags, so it runs on the caller's composer.
        @Suppress("UNCHECKED_CAST")
        (content as (LazyItemScope, Composer, Int) -> Unit)(p1, p2, p3)
    }
    /**
     * It captures nothing, so one shared instance serves every list.
     */
    companion object { val instance = SentHeaderItem(3) }
}
