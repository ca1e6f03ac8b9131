/*
 * Holds the arguments of a FilterChip call and replays that call as a (Composer, Int) function.
 * The stored color Long becomes a Color through its unsigned bits, and the saved changed flags are
 * passed with their lowest bit set.
 */
package app.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Composable

class ComposeRestartLambda(
    private val text: String,
    private val enabled: Boolean,
    private val color: Long,
    private val content: () -> Unit,
    private val changed: Int,
    private val defaults: Int
) : (Composer, Int) -> Unit {

    // Re-runs the composable with the captured arguments when its scope is invalidated
    override fun invoke(composer: Composer, force: Int) {
        (@Composable { FilterChip(text, enabled, androidx.compose.ui.graphics.Color(color.toULong()), content) } as (Composer, Int) -> Unit)(composer, changed or 1)
    }
}
