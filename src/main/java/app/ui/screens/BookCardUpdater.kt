/*
 * Stores the arguments of one Cover call and, when invoked with a Composer, replays that call with
 * them, so the cover can be redrawn on its own whenever its recompose scope runs again.
 */
package app.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.RecomposeScopeImplKt
import androidx.compose.ui.Modifier

import com.dalvanix.wanxiang.data.Book

import kotlin.jvm.internal.Lambda

/** Re-runs the book cover composable when its scope is recomposed. */
class BookCardUpdater(
    val book: Book,
    val widthDp: Float,
    val heightDp: Float,
    val modifier: Modifier,
    val changedFlags: Int,
    val extraFlags: Int,
) : Lambda<Any>(2), Function2<Any?, Any?, Any> {
    override fun invoke(p1: Any?, p2: Any?): Any {
        val p1_comp = p1 as Composer
        (p2 as Number).toInt()
        // The lowest bit is set before updateChangedFlags sees the value; for example changedFlags
        // 6 becomes 7, while extraFlags is passed through unchanged.
        val flags = RecomposeScopeImplKt.updateChangedFlags(changedFlags or 1)
        Cover(this.book, this.widthDp, this.heightDp, this.modifier, p1_comp, flags, this.extraFlags)
        return Unit
    }
}
