package app.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.social.ui.errorLine
import app.ui.avatar.SectionTitle
import kotlin.jvm.internal.Lambda

// Re-runs one of the text composables with its label when its scope is recomposed.
class ProfileRecomposeLambda(val label: String, val flags: Int, val kind: Int) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        when (kind) {
            // Sets bit 0 of the caller's flags before re-running the chosen composable with the
            // same label.
            0 -> GroupTitle(composer, updateChangedFlags(flags or 1), label)
            1 -> SectionTitle(composer, updateChangedFlags(flags or 1), label)
            else -> errorLine(composer, updateChangedFlags(flags or 1), label)
        }
    }
}
