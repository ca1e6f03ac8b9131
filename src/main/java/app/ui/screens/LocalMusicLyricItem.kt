/*
 * Draws one lazy-list item for the local music section: a section header with a composable
 * trailing slot built from data, fallbackColor and onLyricRequest, a full-width clickable row
 * about the lyric folder, and an 8 dp spacer. Compose calls invoke with the item scope, the
 * composer and a change mask. The row is emitted by hand in a fixed order: check the applier, open
 * or reuse a node, set its measure policy, key hash and modifier, then add the two texts.
 * data.lyricTree picks both the row text and its colour, and lyricLinks supplies the song count
 * once a folder is set.
 */
package app.ui.screens

import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.BackgroundKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.SpacerKt
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.text.a_2
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextKt
import androidx.compose.runtime.Applier
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.d_2
import androidx.compose.ui.layout.LayoutKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnitKt
import com.dalvanix.wanxiang.data.AppData
import app.ui.avatar.ComponentsKt
import composehelpers.ComposeNodeHelper
import kotlin.jvm.internal.Lambda
import strings.StringChecks

class LocalMusicLyricItem(
    val data: AppData,
    val fallbackColor: Long,
    val onLyricRequest: ActivityResultLauncher<Any?>,
    val onClick: ActivityResultLauncher<Any?>,
    val lyricLinks: MutableState<*>,
) : Lambda<Unit>(3), (LazyItemScope, Composer, Int) -> Unit {

    override fun invoke(
        lazyItemScope: LazyItemScope,
        composer: Composer,
        changed: Int,
    ) {
        // Skips only when the masked change bits equal 16 and the composer allows skipping; for
        // example changed = 0x10 gives 0x10 and 0x51 = 16, so an unchanged call reuses the last
        // output, while changed = 0x11 gives 17 and recomposes.
        if ((changed and 0x51) != 16 || !composer.skipping) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(
                    1612999548,
                    changed,
                    -1,
                    "com.dalvanix.wanxiang.ui.screens.MusicScreen.<anonymous>.<anonymous> (Music.kt:582)"
                )
            }
            // The trailing slot is wrapped with composableLambda so the header can recompose that
            // slot on its own; ScanButtonLabel receives the same data, fallbackColor and
            // onLyricRequest this item holds.
            ComponentsKt.sectionHeader(
                "本地音乐",
                null,
                ComposableLambdaKt.composableLambda(
                    composer,
                    844635066,
                    true,
                    ScanButtonLabel(data, fallbackColor, onLyricRequest)
                ),
                composer,
                390,
                2,
            )

            val companion = Modifier.Companion
            val modifier = d_2.f(
                SizeKt.`fillMaxWidth$default`(
                    companion,
                    0.0f, 1, null
                ), 12
            )
            val material3 = MaterialTheme
            val stable = MaterialTheme.`$stable`
            // The background is applied before the click handler and the 11 dp by 9 dp padding, so
            // the surface colour and the clickable area cover the padding too; the click action is
            // ClearDataAction built from the onClick launcher.
            val modifier2 = PaddingKt.padding_VpY3zN4(
                ComponentsKt.clickableModifier(
                    BackgroundKt.`background_bw27NRU$default`(
                        modifier,
                        material3.getColorScheme(composer, stable).getSurface_0d7_KjU(),
                        null, 2, null
                    ),
                    false,
                    null,
                    ClearDataAction(onClick, 2),
                    composer,
                    0,
                    3
                ), Dp.constructor_impl(
                    11f
                ), Dp.constructor_impl(9f)
            )
            val centerVertically = Alignment.Companion.CenterVertically
            // Opens the row's replaceable group; every group and node opened from here must be
            // closed again before the spacer, or the composer's group stack is left unbalanced.
            composer.startReplaceableGroup(693286680)
            val policy = a_2.k(Arrangement, centerVertically, composer, 48, -1323940314)
            val currentCompositeKeyHash = ComposablesKt.getCurrentCompositeKeyHash(composer, 0)
            val currentCompositionLocalMap = composer.currentCompositionLocalMap
            val constructor = ComposeUiNode.Companion.Constructor
            val materialize = LayoutKt.modifierMaterializerOf(modifier2)
            // Node creation needs the platform's UI applier, so any other applier fails here
            // before a node is touched.
            if (composer.applier !is Applier<*>) {
                ComposablesKt.invalidApplier()
            }
            // While inserting, a new layout node is built from the constructor; on recomposition
            // the node already in the slot table is reused instead.
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }

            val nodeComposer = Updater.constructor_impl(composer)
            val setCompositeKeyHash = ComposeNodeHelper.applyMeasurePolicy(
                ComposeUiNode.Companion,
                nodeComposer,
                policy,
                nodeComposer,
                currentCompositionLocalMap
            )
            // The composite key hash is written only for a new node or when it differs from the
            // remembered one, so an unchanged recomposition skips that write.
            if (nodeComposer.inserting || nodeComposer.rememberedValue() != currentCompositeKeyHash) {
                ComposeNodeHelper.applyCompositeKeyHash(
                    currentCompositeKeyHash,
                    nodeComposer,
                    currentCompositeKeyHash,
                    setCompositeKeyHash
                )
            }
            ComposeNodeHelper.applyModifier(
                0, materialize,
                SkippableUpdater.box_impl(SkippableUpdater.constructor_impl(composer)), composer, 2058660585
            )
            // Without a lyric folder, ask for one; otherwise show how many songs are linked
            val lyricTree = data.lyricTree
            // The Map cast on lyricLinks.value runs only when a folder is set, and throws
            // ClassCastException if the state holds anything else; with 3 entries the label reads
            // the prefix, 3 and the suffix joined by concat.
            val s =
                if (StringChecks.isNullOrBlank(lyricTree)) "授权歌词文件夹（.lrc 与歌曲同名）"
                else ComposeNodeHelper.concat(
                    "歌词已关联 ",
                    (lyricLinks.value as Map<*, *>).size,
                    " 首 · 点击重新选择"
                )
            val fontSize = TextUnitKt.getSp(10.5)
            composer.startReplaceableGroup(278994557)
            val lyricTree2 = data.lyricTree
            // The same blank check as the label: with no folder the text is muted in
            // onSurfaceVariant, otherwise it uses the caller's fallbackColor, so prompt and linked
            // state look different.
            val color = if (StringChecks.isNullOrBlank(lyricTree2)) {
                material3.getColorScheme(composer, stable).getOnSurfaceVariant_0d7_KjU()
            } else fallbackColor
            composer.endReplaceableGroup()
            // Weight 1 without fill makes the label take all row width left over after the
            // chevron, which keeps the chevron pinned at the end.
            TextKt.Text__4IGK_g(
                s,
                RowScope.`weight$default`(
                    RowScopeInstance,
                    companion,
                    1.0f,
                    false,
                    2,
                    null
                ),
                color,
                fontSize,
                null,
                null,
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                null,
                composer,
                3072,
                0,
                131056
            )
            // The trailing chevron is always muted and does not change with the folder state.
            TextKt.Text__4IGK_g(
                "›",
                null,
                material3.getColorScheme(composer, stable).getOnSurfaceVariant_0d7_KjU(),
                TextUnitKt.getSp(14),
                null,
                null,
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                null,
                composer,
                3078,
                0,
                131058
            )
            a_2.y(composer)
            // Sits outside the row, giving 8 dp of space below the clickable surface.
            SpacerKt.Spacer(
                SizeKt.height_3ABfNKs(
                    companion,
                    Dp.constructor_impl(
                        8f
                    )
                ), composer, 6
            )
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd()
            }
        } else {
            // Reached only on the skip path; the previous output of this whole group is kept
            // unchanged.
            composer.skipToGroupEnd()
        }
    }
}
