/*
 * Draws a now-playing strip inside a column: a full-width row on a gradient background that holds
 * a radio icon badge, a one-line title with a status subtitle, a play/pause button and an open
 * link. The invoke method is the composable body. It reads the captured player state for the
 * title, the subtitle and the play icon, and uses the captured actions only to build the
 * open-click handler. Each child layout goes through the same steps on the composer: start a
 * group, get a measure policy, create or reuse the node, set the policy, locals and key hash, then
 * materialize the modifier. These steps must stay in this order so the node slots line up between
 * passes.
 */
package app.ui.screens

import app.ui.actions.NavigateCallbackLambda
import app.ui.actions.RouteNavigationAction
import androidx.compose.foundation.BackgroundKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.SpacerKt
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PauseKt
import androidx.compose.material.icons.filled.PlayArrowKt
import androidx.compose.material.icons.outlined.RadioKt
import androidx.compose.material3.IconKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.Applier
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.LayoutKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnitKt
import com.dalvanix.wanxiang.core.Player
import app.ui.avatar.ComponentsKt
import kotlin.jvm.internal.Lambda
import nodes.ComposeNodeHelper
import app.ui.theme.ThemeKt
import util.StringUtils2

/**
 * Holds the player state and the actions object captured when the card is built. The composer
 * calls invoke with three arguments: the column scope receiver, the composer and the change flags.
 */
class NowPlayingCardContent2(
    actions: RouteNavigationAction,
    state: Player.State,
) : Lambda<Any?>(3), Function3<Any?, Any?, Any?, Any?> {
    /**
     * Key for the remembered open-click handler. A new handler is built only when the composer
     * reports that this value changed.
     */
    @JvmField
    val actions: H1.c_2 = actions

    /**
     * Read for the title, artist, buffering and playing flags. Because it is a val, newer player
     * state shows only when the card is rebuilt with a new instance.
     */
    @JvmField
    val state: Player.State = state

    override fun invoke(
        receiver: Any?,
        composerArg: Any?,
        changedArg: Any?,
    ): Any? {
        val scope: ColumnScope = receiver as ColumnScope
        val composer: Composer = composerArg as Composer
        // Change flags passed by the caller. Only the bits under mask 81 decide skipping below.
        val it: Int = (changedArg as Number).toInt()
        // When the masked flags equal 16 and the composer allows skipping, nothing is emitted and
        // the previous UI stays. Any other value forces a full pass; for example 17 masks to 17,
        // not 16.
        if ((it and 81) == 16 && composer.getSkipping()) {
            composer.skipToGroupEnd()
        } else {
            if (ComposerKt.isTraceInProgress()) {
                // Trace event only while a trace is recording. It is closed by traceEventEnd at
                // the end of the body.
                ComposerKt.traceEventStart(-155134254, it, -1, "com.dalvanix.wanxiang.ui.screens.ContentScreen.<anonymous>.<anonymous>.<anonymous> (Content.kt:136)")
            }
            val companion = Modifier.Companion
            // Row modifier order is fill width, then gradient background from the theme's hero
            // colors at 0.6, then 14dp padding. Because the background comes before the padding,
            // the gradient also covers the padded area.
            val rowModifier = PaddingKt.`padding-3ABfNKs`(BackgroundKt.`background$default`(SizeKt.`fillMaxWidth$default`(companion, 0.0f, 1, null), Brush.Companion.`linearGradient-mHitzGk$default`(Brush.Companion, ThemeKt.heroColors(0.6f, composer, 6, 0), 0L, 0L, 0, 14, null), null, 0.0f, 6, null), Dp.`constructor-impl`(14.0f))
            val alignments = Alignment.Companion
            val centerVertically = alignments.getCenterVertically()
            composer.startReplaceableGroup(693286680)
            val arrangement = Arrangement.INSTANCE
            val rowPolicy = androidx.compose.foundation.text.a_2.k(arrangement, centerVertically, composer, 48, -1323940314)
            val rowKeyHash = ComposablesKt.getCurrentCompositeKeyHash(composer, 0)
            val rowLocals = composer.getCurrentCompositionLocalMap()
            val nodes = ComposeUiNode.Companion
            val rowConstructor = nodes.getConstructor()
            val rowMaterializer = LayoutKt.modifierMaterializerOf(rowModifier)
            // Emitting a layout node needs a UI applier. Without one, composition stops here
            // through invalidApplier.
            if (composer.getApplier() !is Applier<*>) {
                ComposablesKt.invalidApplier()
            }
            composer.startReusableNode()
            // On first composition a new layout node is created. On recomposition the node already
            // in this slot is reused, so the order of emitted nodes must match between passes.
            if (composer.getInserting()) {
                composer.createNode(rowConstructor)
            } else {
                composer.useNode()
            }
            val rowUpdater = Updater.`constructor-impl`(composer)
            val setRowKeyHash = ComposeNodeHelper.setPolicyAndLocals(nodes, rowUpdater, rowPolicy, rowUpdater, rowLocals)
            // The composite key hash is written only when the node is new or the stored hash
            // differs, which avoids a write on every recomposition.
            if (rowUpdater.getInserting() || rowUpdater.rememberedValue() != rowKeyHash) {
                ComposeNodeHelper.applyKeyHash(rowKeyHash, rowUpdater, rowKeyHash, setRowKeyHash)
            }
            // Applies the row modifier to the node and opens the group for its children. The
            // badge, text column, button and open link below all become children of this row.
            ComposeNodeHelper.materializeAndStartGroup(0, rowMaterializer, SkippableUpdater.`box-impl`(SkippableUpdater.`constructor-impl`(composer)), composer, 2058660585)
            val rowScope = RowScopeInstance.INSTANCE

            // Radio icon box
            val iconBoxClipped = androidx.compose.ui.graphics.d_2.f(SizeKt.`size-3ABfNKs`(companion, Dp.`constructor-impl`(40.0f)), 11)
            val colors = Color.Companion
            val iconBoxModifier = BackgroundKt.`background-bw27NRU$default`(iconBoxClipped, Color.`copy-wmQWz5c$default`(colors.`getWhite-0d7_KjU`(), 0.16f, 0.0f, 0.0f, 0.0f, 14, null), null, 2, null)
            val iconBoxCenter = alignments.getCenter()
            composer.startReplaceableGroup(733328855)
            val iconBoxPolicy = BoxKt.rememberBoxMeasurePolicy(iconBoxCenter, false, composer, 6)
            composer.startReplaceableGroup(-1323940314)
            val iconBoxKeyHash = ComposablesKt.getCurrentCompositeKeyHash(composer, 0)
            val iconBoxLocals = composer.getCurrentCompositionLocalMap()
            val iconBoxConstructor = nodes.getConstructor()
            val iconBoxMaterializer = LayoutKt.modifierMaterializerOf(iconBoxModifier)
            if (composer.getApplier() !is Applier<*>) {
                ComposablesKt.invalidApplier()
            }
            composer.startReusableNode()
            if (composer.getInserting()) {
                composer.createNode(iconBoxConstructor)
            } else {
                composer.useNode()
            }
            val iconBoxUpdater = Updater.`constructor-impl`(composer)
            val setIconBoxKeyHash = ComposeNodeHelper.setPolicyAndLocals(nodes, iconBoxUpdater, iconBoxPolicy, iconBoxUpdater, iconBoxLocals)
            if (iconBoxUpdater.getInserting() || iconBoxUpdater.rememberedValue() != iconBoxKeyHash) {
                ComposeNodeHelper.applyKeyHash(iconBoxKeyHash, iconBoxUpdater, iconBoxKeyHash, setIconBoxKeyHash)
            }
            ComposeNodeHelper.materializeAndStartGroup(0, iconBoxMaterializer, SkippableUpdater.`box-impl`(SkippableUpdater.`constructor-impl`(composer)), composer, 2058660585)
            val boxScope = BoxScopeInstance.INSTANCE
            val radio = RadioKt.getRadio(Icons.Outlined.INSTANCE)
            val radioTint = colors.`getWhite-0d7_KjU`()
            // The icon has no content description, so accessibility services treat it as
            // decorative.
            IconKt.`Icon-ww6aTOc`(radio, null, SizeKt.`size-3ABfNKs`(companion, Dp.`constructor-impl`(19.0f)), radioTint, composer, 3504, 0)
            androidx.compose.foundation.text.a_2.y(composer)
            androidx.compose.foundation.text.a_2.w(12, companion, composer, 6)

            // Title and subtitle column
            val columnModifier = RowScope.`weight$default`(rowScope, companion, 1.0f, false, 2, null)
            composer.startReplaceableGroup(-483455358)
            val columnPolicy = androidx.compose.foundation.text.a_2.n(alignments, arrangement.getTop(), composer, 0, -1323940314)
            val columnKeyHash = ComposablesKt.getCurrentCompositeKeyHash(composer, 0)
            val columnLocals = composer.getCurrentCompositionLocalMap()
            val columnConstructor = nodes.getConstructor()
            val columnMaterializer = LayoutKt.modifierMaterializerOf(columnModifier)
            if (composer.getApplier() !is Applier<*>) {
                ComposablesKt.invalidApplier()
            }
            composer.startReusableNode()
            if (composer.getInserting()) {
                composer.createNode(columnConstructor)
            } else {
                composer.useNode()
            }
            val columnUpdater = Updater.`constructor-impl`(composer)
            val setColumnKeyHash = ComposeNodeHelper.setPolicyAndLocals(nodes, columnUpdater, columnPolicy, columnUpdater, columnLocals)
            if (columnUpdater.getInserting() || columnUpdater.rememberedValue() != columnKeyHash) {
                ComposeNodeHelper.applyKeyHash(columnKeyHash, columnUpdater, columnKeyHash, setColumnKeyHash)
            }
            ComposeNodeHelper.materializeAndStartGroup(0, columnMaterializer, SkippableUpdater.`box-impl`(SkippableUpdater.`constructor-impl`(composer)), composer, 2058660585)
            val columnScope = ColumnScopeInstance.INSTANCE
            // The title is limited to one line with an ellipsis, so a long title never wraps and
            // never changes the card height.
            TextKt.`Text--4IGK_g`(this.state.getTrack().getTitle(), null, colors.`getWhite-0d7_KjU`(), TextUnitKt.getSp(12.5), null, FontWeight.Companion.getMedium(), null, 0L, null, null, 0L, TextOverflow.Companion.`getEllipsis-gIe3tQ8`(), false, 1, 0, null, null, composer, 200064, 3120, 120786)
            // The buffering label wins over the artist. When not buffering, a blank artist falls
            // back to the internet-radio label. For example, buffering=false with artist " " gives
            // the fallback, while artist "X" gives "X".
            val subtitle: String
            if (this.state.getBuffering()) {
                subtitle = "缓冲中…"
            } else {
                val artist = this.state.getTrack().getArtist()
                subtitle = if (StringUtils2.isBlank(artist)) "网络电台" else artist
            }
            // Subtitle in 70% white at 11sp, one line with soft wrap off.
            TextKt.`Text--4IGK_g`(subtitle, null, Color.`copy-wmQWz5c$default`(colors.`getWhite-0d7_KjU`(), 0.7f, 0.0f, 0.0f, 0.0f, 14, null), TextUnitKt.getSp(11), null, null, null, 0L, null, null, 0L, 0, false, 1, 0, null, null, composer, 3456, 3072, 122866)
            androidx.compose.foundation.text.a_2.y(composer)

            // Play/pause button
            val playBoxModifier = ComponentsKt.`pressable$default`(BackgroundKt.`background-bw27NRU$default`(androidx.compose.ui.graphics.d_2.f(SizeKt.`size-3ABfNKs`(companion, Dp.`constructor-impl`(34.0f)), 99), Color.`copy-wmQWz5c$default`(colors.`getWhite-0d7_KjU`(), 0.2f, 0.0f, 0.0f, 0.0f, 14, null), null, 2, null), false, null, ContentLambdas.playPauseClick, composer, 3072, 3)
            val playBoxCenter = alignments.getCenter()
            composer.startReplaceableGroup(733328855)
            val playBoxPolicy = BoxKt.rememberBoxMeasurePolicy(playBoxCenter, false, composer, 6)
            composer.startReplaceableGroup(-1323940314)
            val playBoxKeyHash = ComposablesKt.getCurrentCompositeKeyHash(composer, 0)
            val playBoxLocals = composer.getCurrentCompositionLocalMap()
            val playBoxConstructor = nodes.getConstructor()
            val playBoxMaterializer = LayoutKt.modifierMaterializerOf(playBoxModifier)
            if (composer.getApplier() !is Applier<*>) {
                ComposablesKt.invalidApplier()
            }
            composer.startReusableNode()
            if (composer.getInserting()) {
                composer.createNode(playBoxConstructor)
            } else {
                composer.useNode()
            }
            val playBoxUpdater = Updater.`constructor-impl`(composer)
            val setPlayBoxKeyHash = ComposeNodeHelper.setPolicyAndLocals(nodes, playBoxUpdater, playBoxPolicy, playBoxUpdater, playBoxLocals)
            if (playBoxUpdater.getInserting() || playBoxUpdater.rememberedValue() != playBoxKeyHash) {
                ComposeNodeHelper.applyKeyHash(playBoxKeyHash, playBoxUpdater, playBoxKeyHash, setPlayBoxKeyHash)
            }
            ComposeNodeHelper.materializeAndStartGroup(0, playBoxMaterializer, SkippableUpdater.`box-impl`(SkippableUpdater.`constructor-impl`(composer)), composer, 2058660585)
            // The icon and its spoken label both follow the playing flag: pause while playing,
            // play otherwise.
            val playIcon = if (this.state.getPlaying()) PauseKt.getPause(Icons.Filled.INSTANCE) else PlayArrowKt.getPlayArrow(Icons.Filled.INSTANCE)
            val playDescription = if (this.state.getPlaying()) "暂停" else "播放"
            val playTint = colors.`getWhite-0d7_KjU`()
            IconKt.`Icon-ww6aTOc`(playIcon, playDescription, SizeKt.`size-3ABfNKs`(companion, Dp.`constructor-impl`(18.0f)), playTint, composer, 3456, 0)
            androidx.compose.foundation.text.a_2.y(composer)
            // Gap of 8dp between the button and the open link.
            SpacerKt.Spacer(SizeKt.`width-3ABfNKs`(companion, Dp.`constructor-impl`(8.0f)), composer, 6)

            // "Open" action, its click handler remembered per actions instance
            val openColor = Color.`copy-wmQWz5c$default`(colors.`getWhite-0d7_KjU`(), 0.85f, 0.0f, 0.0f, 0.0f, 14, null)
            val openSize = TextUnitKt.getSp(10)
            // A separate group around the remember keeps the stored handler in a fixed slot of its
            // own.
            composer.startReplaceableGroup(1817841037)
            val actions = this.actions
            // Asks whether actions differs from the value seen in the previous pass, which decides
            // whether the stored handler can be reused.
            val changed = composer.changed(actions)
            var remembered = composer.rememberedValue()
            // The handler is rebuilt when actions changed or nothing is stored yet (the first
            // pass). Otherwise the stored instance is reused, so the pressable modifier receives
            // the same function on each recomposition with the same actions.
            if (changed || remembered === Composer.Companion.getEmpty()) {
                remembered = NavigateCallbackLambda(actions as RouteNavigationAction, 14)
                // Storing the handler lets the next pass find it through rememberedValue.
                composer.updateRememberedValue(remembered)
            }
            val openClick = remembered as Function0<*>
            composer.endReplaceableGroup()
            // The open link is plain 10sp text at 85% white made pressable. Its modifier starts
            // from the bare Modifier companion, so it adds no size or padding of its own.
            TextKt.`Text--4IGK_g`("打开", ComponentsKt.`pressable$default`(companion, false, null, openClick, composer, 6, 3), openColor, openSize, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3462, 0, 131056)
            // Ends the trace event opened at the start, and only when that check passes.
            if (androidx.compose.foundation.text.a_2.D(composer)) {
                ComposerKt.traceEventEnd()
            }
        }
        // The composable body returns Unit. The UI is produced through the composer calls, not
        // through the return value.
        return Unit
    }
}
