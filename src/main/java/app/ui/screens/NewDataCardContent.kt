/*
 * Draws the body of a card that announces a newly recognised ParsedResult. A header row holds a
 * gold check-icon bubble and a weighted column with a bold title and parsed.summary(). Below it
 * come a short muted preview of parsed.raw and an end-aligned action row. When parsed.hasAnything
 * is true, the action row shows a muted text button wired to onDismiss and a rounded gold box that
 * calls onConfirm. Otherwise it shows one accent-coloured button that also calls onDismiss. Every
 * layout node is emitted by hand with the same sequence: applier check, node create or reuse,
 * measure policy, conditional key hash, modifier. Each opened group must later be closed in
 * reverse order.
 */
package app.ui.screens

import androidx.compose.foundation.BackgroundKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.SpacerKt
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.foundation.text.a_2
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextKt
import androidx.compose.runtime.Applier
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.ClipKt
import androidx.compose.ui.graphics.ColorKt
import androidx.compose.ui.graphics.d_2
import androidx.compose.ui.layout.LayoutKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnitKt
import com.dalvanix.wanxiang.data.ParsedResult
import app.ui.avatar.ComponentsKt
import composehelpers.ComposeNodeHelper
import kotlin.jvm.internal.Lambda
import strings.StringUtils
import app.ui.theme.ThemeKt

class NewDataCardContent(
    val parsed: ParsedResult,
    val onDismiss: () -> Unit,
    val onConfirm: () -> Unit,
) : Lambda<Unit>(3), (ColumnScope, Composer, Int) -> Unit {
    override fun invoke(
        columnScope: ColumnScope,
        composer: Composer,
        changed: Int,
    ) {
        // Standard skip test: only when the masked change bits are exactly 16 and the composer is
        // skipping does control jump to skipToGroupEnd at the bottom; for changed = 0x10 the
        // content is reused, for 0x11 it is rebuilt.
        if ((changed and 0x51) != 16 || !composer.skipping) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(
                    1677263535,
                    changed,
                    -1,
                    "com.dalvanix.wanxiang.ui.screens.HomeScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (Home.kt:280)"
                )
            }
            val alignment = Alignment.Companion
            val centerVertically = alignment.CenterVertically
            // Opens the header row's group; it stays open across the nested column and is closed
            // only by the run of end calls after the summary text.
            composer.startReplaceableGroup(693286680)
            val companion = Modifier.Companion
            val arrangement = Arrangement
            // Header row: icon followed by the title/summary column
            val policy = a_2.k(arrangement, centerVertically, composer, 48, -1323940314)
            val current1 = ComposablesKt.getCurrentCompositeKeyHash(composer, 0)
            val current2 = composer.currentCompositionLocalMap
            val constructor = ComposeUiNode.Companion.Constructor
            val materialize = LayoutKt.modifierMaterializerOf(companion)
            // Each node is created only under the platform's UI applier; any other applier fails
            // before startReusableNode, so no half-opened node is left behind.
            if (composer.applier !is Applier<*>) {
                ComposablesKt.invalidApplier()
            }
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
                current2
            )
            // The key hash is stored only for a freshly inserted node or when the remembered hash
            // changed, avoiding a redundant write on plain recomposition.
            if (nodeComposer.inserting || nodeComposer.rememberedValue() != current1) {
                ComposeNodeHelper.applyCompositeKeyHash(current1, nodeComposer, current1, setCompositeKeyHash)
            }
            ComposeNodeHelper.applyModifier(
                0,
                materialize,
                SkippableUpdater.box_impl(SkippableUpdater.constructor_impl(composer)),
                composer,
                2058660585
            )
            val icon = Icons.Filled.Check
            val accent = ThemeKt.Gold
            // The bubble is 34 dp and uses the theme's Gold accent, the same colour later used for
            // the title, the confirm box and the single-button case.
            ComponentsKt.iconBubble(
                icon,
                accent,
                Dp.constructor_impl(34f),
                null,
                composer,
                432
            )
            // This one 10 dp value is reused for the gap after the icon, the top padding of the
            // action row and the corner radius of the confirm box, so changing it moves all three
            // together.
            val spacing = 10f
            a_2.w(spacing, companion, composer, 6)
            // Weight 1 lets the text column take whatever width is left after the icon and its
            // gap, so long summaries wrap inside the row instead of pushing past it.
            val modifier = RowScope.`weight$default`(
                RowScopeInstance,
                companion,
                1.0f,
                false,
                2,
                null
            )
            // Opens the nested column's group, stacked on top of the row's; the column arranges
            // its texts from the top.
            composer.startReplaceableGroup(-483455358)
            val policy2 = a_2.n(alignment, arrangement.Top, composer, 0, -1323940314)
            val current3 = ComposablesKt.getCurrentCompositeKeyHash(composer, 0)
            val current4 = composer.currentCompositionLocalMap
            val constructor2 = ComposeUiNode.Companion.Constructor
            val materialize2 = LayoutKt.modifierMaterializerOf(modifier)
            if (composer.applier !is Applier<*>) {
                ComposablesKt.invalidApplier()
            }
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor2)
            } else {
                composer.useNode()
            }
            val nodeComposer2 = Updater.constructor_impl(composer)
            val setCompositeKeyHash2 = ComposeNodeHelper.applyMeasurePolicy(
                ComposeUiNode.Companion,
                nodeComposer2,
                policy2,
                nodeComposer2,
                current4
            )
            if (nodeComposer2.inserting || nodeComposer2.rememberedValue() != current3) {
                ComposeNodeHelper.applyCompositeKeyHash(current3, nodeComposer2, current3, setCompositeKeyHash2)
            }
            ComposeNodeHelper.applyModifier(
                0,
                materialize2,
                SkippableUpdater.box_impl(SkippableUpdater.constructor_impl(composer)),
                composer,
                2058660585
            )
            // Fixed title in the accent colour at 12 sp bold, placed above the summary.
            TextKt.Text__4IGK_g(
                "识别到一条新数据",
                null,
                accent,
                TextUnitKt.getSp(12),
                null,
                FontWeight.Bold,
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
                200070,
                0,
                131026
            )
            // The summary comes from parsed.summary() on every recomposition, at 15 sp bold with
            // only a 2 dp gap above it.
            TextKt.Text__4IGK_g(
                parsed.summary(),
                PaddingKt.`padding_qDBjuR0$default`(
                    companion, 0.0f,
                    Dp.constructor_impl(2f),
                    0.0f, 0.0f, 13, null
                ),
                0L,
                TextUnitKt.getSp(15),
                null,
                FontWeight.Bold,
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
                199728,
                0,
                131028
            )
            // Closes the column's groups and node first, then the header row's, mirroring the
            // order they were opened; one call too few or too many would corrupt the composer's
            // group structure.
            composer.endReplaceableGroup()
            composer.endNode()
            composer.endReplaceableGroup()
            composer.endReplaceableGroup()
            composer.endReplaceableGroup()
            composer.endNode()
            composer.endReplaceableGroup()
            composer.endReplaceableGroup()
            // MaterialTheme and its stability flag are read once here and reused for each muted
            // onSurfaceVariant colour below.
            val theme = MaterialTheme
            val stable = MaterialTheme.`$stable`
            // Raw text preview, limited to two lines
            TextKt.Text__4IGK_g(
                StringUtils.truncate(
                    90,
                    parsed.raw
                ),
                PaddingKt.`padding_qDBjuR0$default`(
                    companion, 0.0f,
                    Dp.constructor_impl(8f),
                    0.0f, 0.0f, 13, null
                ),
                theme.getColorScheme(composer, stable).getOnSurfaceVariant_0d7_KjU(),
                TextUnitKt.getSp(10.5),
                null,
                null,
                null,
                0L,
                null,
                null,
                TextUnitKt.getSp(15),
                TextOverflow.Companion.getEllipsis_gIe3tQ8(),
                false,
                2,
                0,
                null,
                null,
                composer,
                3120,
                3126,
                119792
            )
            // The action row spans the full card width with the shared 10 dp as top padding, so
            // arrangement End can push its buttons to the right edge.
            val modifier2 = PaddingKt.`padding_qDBjuR0$default`(
                SizeKt.`fillMaxWidth$default`(
                    companion,
                    0.0f,
                    1,
                    null
                ), 0.0f, Dp.constructor_impl(spacing), 0.0f, 0.0f, 13, null
            )
            val end = arrangement.End
            // Opens the action row's group; the branches below each open their own group inside
            // it.
            composer.startReplaceableGroup(693286680)
            // Action row aligned to the end
            val policy3 = a_2.l(alignment, end, composer, 6, -1323940314)
            val current5 = ComposablesKt.getCurrentCompositeKeyHash(composer, 0)
            val current6 = composer.currentCompositionLocalMap
            val constructor3 = ComposeUiNode.Companion.Constructor
            val materialize3 = LayoutKt.modifierMaterializerOf(modifier2)
            if (composer.applier !is Applier<*>) {
                ComposablesKt.invalidApplier()
            }
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor3)
            } else {
                composer.useNode()
            }
            val nodeComposer3 = Updater.constructor_impl(composer)
            val setCompositeKeyHash3 = ComposeNodeHelper.applyMeasurePolicy(
                ComposeUiNode.Companion,
                nodeComposer3,
                policy3,
                nodeComposer3,
                current6
            )
            if (nodeComposer3.inserting || nodeComposer3.rememberedValue() != current5) {
                ComposeNodeHelper.applyCompositeKeyHash(current5, nodeComposer3, current5, setCompositeKeyHash3)
            }
            ComposeNodeHelper.applyModifier(
                0,
                materialize3,
                SkippableUpdater.box_impl(SkippableUpdater.constructor_impl(composer)),
                composer,
                2058660585
            )
            // The two branches use different group keys, so when hasAnything flips the composer
            // drops one branch's content and builds the other's rather than mixing slots between
            // them.
            if (parsed.hasAnything) {
                composer.startReplaceableGroup(-1674110294)
                // The dismiss button is muted with onSurfaceVariant so it reads as secondary next
                // to the gold confirm box.
                ComponentsKt.textButton(
                    "忽略",
                    theme.getColorScheme(composer, stable).getOnSurfaceVariant_0d7_KjU(),
                    onDismiss,
                    composer,
                    6,
                    0
                )
                // 14 dp is both the space between the two actions and the value passed with the
                // confirm box modifier.
                val gap = 14f
                SpacerKt.Spacer(
                    SizeKt.width_3ABfNKs(
                        companion, Dp.constructor_impl(
                            gap
                        )
                    ), composer, 6
                )
                // Clip comes before background so the gold fill takes the 10 dp rounded corners;
                // the click handler is applied on top and calls onConfirm.
                val boxModifier = ModifierHelpers.padStartingGroup(
                    7,
                    ComponentsKt.clickableModifier(
                        BackgroundKt.`background_bw27NRU$default`(
                            ClipKt.clip(
                                companion,
                                RoundedCornerShapeKt.RoundedCornerShape_0680j_4(
                                    Dp.constructor_impl(
                                        spacing
                                    )
                                )
                            ), accent, null, 2, null
                        ),
                        false,
                        null,
                        onConfirm,
                        composer,
                        0,
                        3
                    ), Dp.constructor_impl(gap), composer, 733328855
                )
                // The confirm box gets its own box measure policy and node, emitted with the same
                // create-or-reuse and key-hash steps as the rows.
                val boxMeasurePolicy = ComposeNodeHelper.boxMeasurePolicy(alignment, false, composer, 0, -1323940314)
                val current7 = ComposablesKt.getCurrentCompositeKeyHash(composer, 0)
                val current8 = composer.currentCompositionLocalMap
                val constructor4 = ComposeUiNode.Companion.Constructor
                val materialize4 = LayoutKt.modifierMaterializerOf(boxModifier)
                if (composer.applier !is Applier<*>) {
                    ComposablesKt.invalidApplier()
                }
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(constructor4)
                } else {
                    composer.useNode()
                }
                val nodeComposer4 = Updater.constructor_impl(composer)
                val setCompositeKeyHash4 = ComposeNodeHelper.applyMeasurePolicy(
                    ComposeUiNode.Companion,
                    nodeComposer4,
                    boxMeasurePolicy,
                    nodeComposer4,
                    current8
                )
                if (nodeComposer4.inserting || nodeComposer4.rememberedValue() != current7) {
                    ComposeNodeHelper.applyCompositeKeyHash(
                        current7,
                        nodeComposer4,
                        current7,
                        setCompositeKeyHash4
                    )
                }
                ComposeNodeHelper.applyModifier(
                    0,
                    materialize4,
                    SkippableUpdater.box_impl(SkippableUpdater.constructor_impl(composer)),
                    composer,
                    2058660585
                )
                // The confirm label is 12 sp bold and uses a fixed colour constant rather than a
                // theme colour.
                TextKt.Text__4IGK_g(
                    "确认写入",
                    null,
                    ColorKt.Color(4282000384L),
                    TextUnitKt.getSp(12),
                    null,
                    FontWeight.Bold,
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
                    200070,
                    0,
                    131026
                )
                d_2.z(composer)
            } else {
                // With nothing usable in parsed, only one acknowledgement button is shown; it uses
                // the accent colour and routes to onDismiss, so there is no path to onConfirm.
                composer.startReplaceableGroup(-1673473833)
                ComponentsKt.textButton(
                    "知道了",
                    accent,
                    onDismiss,
                    composer,
                    54,
                    0
                )
                composer.endReplaceableGroup()
            }
            // traceEventEnd is called only when a_2.D(composer) returns true; both paths return
            // here, so the skip call below runs only from the skip branch.
            if (a_2.D(composer)) {
                ComposerKt.traceEventEnd()
                return
            }
            return
        }
        // Reached only when nothing changed and skipping is allowed; the card body from the
        // previous composition is kept as is.
        composer.skipToGroupEnd()
    }
}
