package app.social.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

class LabelComposable(
    private val text: String,
    private val weight: Float,
    private val startIndex: Int,
    private val changedFlags: Int,
) : Function2<Composer, Int, Unit> {
    /**
     * Restart lambda for avatarThumb: text goes to label, weight to seed, startIndex to glow;
     * changedFlags gets bit 0x1.
     */
    override fun invoke(composer: Composer, rawChanged: Int) {
        val changed = updateChangedFlags(changedFlags or 1)
        val labelText = text
        val labelWidth = weight
        val labelIndex = startIndex
        ChatsKt.avatarThumb(
            label = labelText,
            seed = labelWidth,
            glow = labelIndex,
            composer = composer,
            changed = changed,
        )
    }
}
