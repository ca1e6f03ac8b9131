/*
 * Renders a GlassCard with 16dp padding that holds the book card when a book is present, or an
 * import prompt wired to onOpenImport when it is null.
 */
package app.ui.screens

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import app.ui.actions.RouteNavigationAction
import app.ui.avatar.GlassCard
import com.dalvanix.wanxiang.data.Book

private class ContentBookLambda(
    private val book: Book?,
    private val onClick: (Book) -> Unit,
    private val tint: Long,
    private val onOpenImport: RouteNavigationAction
) {
    @Composable
    operator fun invoke() {
        // Because book is a private val, it is smart-cast to non-null inside this branch.
        if (book != null) {
            GlassCard(
                contentPadding = PaddingValues(16.dp),
                content = { with(ContentBookCard(onClick, book, tint)) { invoke() } }
            )
        } else {
            GlassCard(
                contentPadding = PaddingValues(16.dp),
                content = { ImportPromptContent(onOpenImport, tint) }
            )
        }
    }
}
