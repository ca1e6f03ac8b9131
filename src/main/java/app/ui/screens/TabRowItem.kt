package app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.d_2
import app.ui.avatar.Segmented

class TabRowItem(val selectedTab: MutableState<Int>) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(scope: LazyItemScope, composer: Composer, intValue: Int) {
        // The body is skipped only when the flags masked by 81 equal 16, which needs bit 1 clear,
        // and the composer allows skipping.
        if ((intValue and 81) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) traceEventStart(816957435, intValue, -1, "com.dalvanix.wanxiang.ui.screens.MusicScreen.<anonymous>.<anonymous> (Music.kt:327)")
        d_2.r(14, Modifier, composer, 6)
        // The selection callback is remembered across recompositions
        composer.startReplaceableGroup(1558522902)
        // Composer.Empty marks the first pass through this group. Later passes reuse the stored
        // lambda, so Segmented always gets the same callback instance.
        var remembered = composer.rememberedValue()
        if (remembered === Composer.Empty) {
            remembered = { index: Int -> selectedTab.value = index }
            composer.updateRememberedValue(remembered)
        }
        @Suppress("UNCHECKED_CAST")
        val onSelected = remembered as (Int) -> Unit
        // The group is closed before Segmented runs, keeping start and end calls balanced around
        // the remembered value only.
        composer.endReplaceableGroup()
        Segmented(
            listOf("电台", "播客", "收藏", "本地"),
            selectedTab.value.toInt(),
            modifier = null,
            onSelected = onSelected,
            composer, 3078, 4
        )
        if (isTraceInProgress()) traceEventEnd()
    }
}
