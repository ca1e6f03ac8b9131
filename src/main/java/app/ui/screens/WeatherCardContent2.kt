/*
 * Emits the current-weather card body into a caller's column by driving the Composer by hand. An
 * outer row holds a weighted column (city, large temperature, condition icon with summary) beside
 * an end-aligned column (low/high range and a circular refresh button). A full-width row of four
 * equal stat items and an advice line follow. Text comes from the WeatherCache and summary. The
 * actions and states are only handed to CityImportAction for the button click. Each layout node
 * opens, creates or reuses, then materializes, and later end calls must close them in exact
 * reverse order.
 */
package app.ui.screens

import android.content.Context

import androidx.compose.foundation.BackgroundKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.SpacerKt
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.RefreshKt
import androidx.compose.material3.IconKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.Applier
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.ClipKt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.LayoutKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnitKt

import com.dalvanix.wanxiang.core.WeatherApi
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.WeatherCache
import com.dalvanix.wanxiang.data.WeatherDay

import app.ui.actions.StoreUpdateAction
import layoutnodes.NodeUpdates
import modifiers.ClickModifiers

import kotlin.jvm.internal.Lambda

/**
 * Content of the current-weather card: city, temperature, conditions, daily range,
 * refresh button, a row of stats and the advice line.
 */
class WeatherCardContent2(
    val cache: WeatherCache,
    val summary: String,
    val context: Context,
    refreshAction: StoreUpdateAction,
    val slotContent: H1.c_2,
    clickAction: StoreUpdateAction,
    val dataSource: R1.B_2,
    val appData: AppData,
    val expandedState: MutableState<*>,
    val refreshingState: MutableState<*>,
    val pressedState: MutableState<*>,
) : Lambda<Any>(3), Function3<Any?, Any?, Any?, Any> {
    /**
     * Kept under the field type and cast back to StoreUpdateAction when the click handler is
     * built; since the constructor only accepts StoreUpdateAction, that cast holds.
     */
    val refreshAction: H1.c_2 = refreshAction
    val clickAction: H1.c_2 = clickAction

    /**
     * p2 is the active Composer and p3 carries the changed bits for this call; every visible node
     * of the card is emitted inside this one method.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
        val p1_col = p1 as ColumnScope
        val p2_comp = p2 as Composer
        val p3_int = (p3 as Number).toInt()
        // The body is skipped only when the masked bits equal 16 and the composer allows skipping;
        // for example p3 = 16 gives 16 and 0x51 = 16, so it skips, while p3 = 17 gives 17 and
        // recomposes.
        if ((p3_int and 0x51) == 16 && p2_comp.skipping) {
            p2_comp.skipToGroupEnd()
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(615843662, p3_int, -1,
                    "com.dalvanix.wanxiang.ui.screens.WeatherScreen.<anonymous>.<anonymous> (Weather.kt:301)")
            }
            val alignment = Alignment.Companion
            val centerVertically = alignment.CenterVertically
            // Opens the outer row, centering its two columns vertically; the last run of closing
            // calls after the refresh button closes this node.
            p2_comp.startReplaceableGroup(693286680)
            val modifierBase = Modifier.Companion
            val arrangement = Arrangement
            val policy = androidx.compose.foundation.text.a_2.k(arrangement, centerVertically, p2_comp, 48,
                -1323940314)
            val hash = ComposablesKt.getCurrentCompositeKeyHash(p2_comp, 0)
            val localMap = p2_comp.currentCompositionLocalMap
            val node = ComposeUiNode.Companion
            val constructor = node.Constructor
            val materializer = LayoutKt.modifierMaterializerOf(modifierBase)
            // Guard run before every node is created or reused: invalidApplier is reported if the
            // composer's applier is not an Applier.
            if (p2_comp.applier !is Applier<*>) {
                ComposablesKt.invalidApplier()
            }
            p2_comp.startReusableNode()
            // On the first composition a new layout node is built from the constructor; on
            // recomposition the existing node is reused, so position in the slot table must stay
            // stable.
            if (p2_comp.inserting) {
                p2_comp.createNode(constructor)
            } else {
                p2_comp.useNode()
            }
            val updater = Updater.constructor_impl(p2_comp)
            val setHash = NodeUpdates.setPolicyAndLocals(node, updater, policy, updater, localMap)
            // The composite key hash is written to the node only on insertion or when it differs
            // from the remembered value, which avoids a redundant update on every recomposition.
            if (updater.inserting || updater.rememberedValue() != hash) {
                NodeUpdates.updateKeyHash(hash, updater, hash, setHash)
            }
            NodeUpdates.materialize(0, materializer,
                SkippableUpdater.box_impl(SkippableUpdater.constructor_impl(p2_comp)), p2_comp, 2058660585)
            val rowScope = RowScopeInstance
            // With weight 1 and fill left at its default (mask 2), this column takes all width the
            // end-aligned column leaves free.
            val weightModifier = RowScope.`weight$default`(rowScope, modifierBase, 1.0f, false, 2, null)
            // Opens the weighted left column, top-aligned; its nodes are closed by the second run
            // of four end calls after the summary text.
            p2_comp.startReplaceableGroup(-483455358)
            val policy1 = androidx.compose.foundation.text.a_2.n(alignment, arrangement.Top, p2_comp, 0,
                -1323940314)
            val hash1 = ComposablesKt.getCurrentCompositeKeyHash(p2_comp, 0)
            val localMap1 = p2_comp.currentCompositionLocalMap
            val constructor1 = node.Constructor
            val materializer1 = LayoutKt.modifierMaterializerOf(weightModifier)
            if (p2_comp.applier !is Applier<*>) {
                ComposablesKt.invalidApplier()
            }
            p2_comp.startReusableNode()
            if (p2_comp.inserting) {
                p2_comp.createNode(constructor1)
            } else {
                p2_comp.useNode()
            }
            val updater1 = Updater.constructor_impl(p2_comp)
            val setHash1 = NodeUpdates.setPolicyAndLocals(node, updater1, policy1, updater1, localMap1)
            if (updater1.inserting || updater1.rememberedValue() != hash1) {
                NodeUpdates.updateKeyHash(hash1, updater1, hash1, setHash1)
            }
            NodeUpdates.materialize(0, materializer1,
                SkippableUpdater.box_impl(SkippableUpdater.constructor_impl(p2_comp)), p2_comp, 2058660585)
            val text = this.cache.city
            val color = Color.Companion
            // Only alpha is replaced: mask 14 keeps the default red, green and blue arguments, so
            // this is white at 85 percent opacity.
            val cityColor = Color.`copy_wmQWz5c$default`(color.getWhite_0d7_KjU(), 0.85f, 0.0f, 0.0f, 0.0f, 14, null)
            val citySize = TextUnitKt.getSp(12)
            TextKt.Text__4IGK_g(text, null, cityColor, citySize, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                null, null, p2_comp, 3456, 0, 131058)
            SpacerKt.Spacer(SizeKt.height_3ABfNKs(modifierBase, Dp.constructor_impl(4.0f)), p2_comp, 6)
            val bottom = alignment.Bottom
            // Bottom alignment lines up the 64 sp temperature and the 30 sp degree sign by their
            // lower edges rather than centering them.
            p2_comp.startReplaceableGroup(693286680)
            val policy2 = androidx.compose.foundation.text.a_2.k(arrangement, bottom, p2_comp, 48, -1323940314)
            val hash2 = ComposablesKt.getCurrentCompositeKeyHash(p2_comp, 0)
            val localMap2 = p2_comp.currentCompositionLocalMap
            val constructor2 = node.Constructor
            val materializer2 = LayoutKt.modifierMaterializerOf(modifierBase)
            if (p2_comp.applier !is Applier<*>) {
                ComposablesKt.invalidApplier()
            }
            p2_comp.startReusableNode()
            if (p2_comp.inserting) {
                p2_comp.createNode(constructor2)
            } else {
                p2_comp.useNode()
            }
            val updater2 = Updater.constructor_impl(p2_comp)
            val setHash2 = NodeUpdates.setPolicyAndLocals(node, updater2, policy2, updater2, localMap2)
            if (updater2.inserting || updater2.rememberedValue() != hash2) {
                NodeUpdates.updateKeyHash(hash2, updater2, hash2, setHash2)
            }
            NodeUpdates.materialize(0, materializer2,
                SkippableUpdater.box_impl(SkippableUpdater.constructor_impl(p2_comp)), p2_comp, 2058660585)
            val textTemp = this.cache.temp.toString()
            val tempColor = color.getWhite_0d7_KjU()
            val tempSize = TextUnitKt.getSp(64)
            val fontWeight = FontWeight.Companion
            // The temperature is shown via toString with no unit; letter spacing of -3 sp pulls
            // the large digits closer together.
            TextKt.Text__4IGK_g(textTemp, null, tempColor, tempSize, null, fontWeight.Bold, null, TextUnitKt.getSp(-3),
                null, null, 0L, 0, false, 0, 0, null, null, p2_comp, 12782976, 0, 130898)
            val degreeColor = color.getWhite_0d7_KjU()
            val degreeSize = TextUnitKt.getSp(30)
            // The same 14 dp value sets the degree sign's bottom padding, the condition icon size
            // and the spacer before the stats row, so changing it moves all three.
            val spacing = 14f
            // Only the bottom padding is supplied (mask 7 defaults start, top and end), which
            // lifts the degree sign 14 dp off the row's bottom edge.
            TextKt.Text__4IGK_g("°",
                PaddingKt.`padding_qDBjuR0$default`(modifierBase, 0.0f, 0.0f, 0.0f, Dp.constructor_impl(spacing), 7,
                    null),
                degreeColor, degreeSize, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, p2_comp,
                3510, 0, 131056)
            // These four calls close the temperature row; each run of endReplaceableGroup, endNode
            // and two more endReplaceableGroup calls balances one node's openings.
            p2_comp.endReplaceableGroup()
            p2_comp.endNode()
            p2_comp.endReplaceableGroup()
            p2_comp.endReplaceableGroup()
            val centerVertically1 = alignment.CenterVertically
            // Opens the condition row: icon, a 5 dp gap, then the summary text, all centered
            // vertically.
            p2_comp.startReplaceableGroup(693286680)
            val policy3 = androidx.compose.foundation.text.a_2.k(arrangement, centerVertically1, p2_comp, 48,
                -1323940314)
            val hash3 = ComposablesKt.getCurrentCompositeKeyHash(p2_comp, 0)
            val localMap3 = p2_comp.currentCompositionLocalMap
            val constructor3 = node.Constructor
            val materializer3 = LayoutKt.modifierMaterializerOf(modifierBase)
            if (p2_comp.applier !is Applier<*>) {
                ComposablesKt.invalidApplier()
            }
            p2_comp.startReusableNode()
            if (p2_comp.inserting) {
                p2_comp.createNode(constructor3)
            } else {
                p2_comp.useNode()
            }
            val updater3 = Updater.constructor_impl(p2_comp)
            val setHash3 = NodeUpdates.setPolicyAndLocals(node, updater3, policy3, updater3, localMap3)
            if (updater3.inserting || updater3.rememberedValue() != hash3) {
                NodeUpdates.updateKeyHash(hash3, updater3, hash3, setHash3)
            }
            NodeUpdates.materialize(0, materializer3,
                SkippableUpdater.box_impl(SkippableUpdater.constructor_impl(p2_comp)), p2_comp, 2058660585)
            // The icon is chosen by weatherIcon from the cache's code and tinted white at 90
            // percent alpha.
            val icon = weatherIcon(this.cache.code)
            val tint = Color.`copy_wmQWz5c$default`(color.getWhite_0d7_KjU(), 0.9f, 0.0f, 0.0f, 0.0f, 14, null)
            IconKt.Icon_ww6aTOc(icon, null, SizeKt.size_3ABfNKs(modifierBase, Dp.constructor_impl(spacing)), tint,
                p2_comp, 3504, 0)
            SpacerKt.Spacer(SizeKt.width_3ABfNKs(modifierBase, Dp.constructor_impl(5.0f)), p2_comp, 6)
            val feels = this.cache.feels
            // Example: summary "Sunny" with feels 20 yields "Sunny · 体感 20°".
            TextKt.Text__4IGK_g(summary + " · 体感 " + feels + "°", null,
                Color.`copy_wmQWz5c$default`(color.getWhite_0d7_KjU(), 0.85f, 0.0f, 0.0f, 0.0f, 14, null),
                TextUnitKt.getSp(11), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, p2_comp,
                3456, 0, 131058)
            // Closes the condition row; the next four calls then close the weighted left column.
            p2_comp.endReplaceableGroup()
            p2_comp.endNode()
            p2_comp.endReplaceableGroup()
            p2_comp.endReplaceableGroup()
            p2_comp.endReplaceableGroup()
            p2_comp.endNode()
            p2_comp.endReplaceableGroup()
            p2_comp.endReplaceableGroup()
            val end = alignment.End
            // Opens the right-hand column, aligning its children to the end so the range text and
            // the button sit flush right.
            p2_comp.startReplaceableGroup(-483455358)
            val policy4 = androidx.compose.foundation.text.a_2.j(arrangement, end, p2_comp, 48, -1323940314)
            val hash4 = ComposablesKt.getCurrentCompositeKeyHash(p2_comp, 0)
            val localMap4 = p2_comp.currentCompositionLocalMap
            val constructor4 = node.Constructor
            val materializer4 = LayoutKt.modifierMaterializerOf(modifierBase)
            if (p2_comp.applier !is Applier<*>) {
                ComposablesKt.invalidApplier()
            }
            p2_comp.startReusableNode()
            if (p2_comp.inserting) {
                p2_comp.createNode(constructor4)
            } else {
                p2_comp.useNode()
            }
            val updater4 = Updater.constructor_impl(p2_comp)
            val setHash4 = NodeUpdates.setPolicyAndLocals(node, updater4, policy4, updater4, localMap4)
            if (updater4.inserting || updater4.rememberedValue() != hash4) {
                NodeUpdates.updateKeyHash(hash4, updater4, hash4, setHash4)
            }
            NodeUpdates.materialize(0, materializer4,
                SkippableUpdater.box_impl(SkippableUpdater.constructor_impl(p2_comp)), p2_comp, 2058660585)
            // Example: low 12 and high 20 produce "12° / 20°".
            val textLow = this.cache.low.toString() + "° / " + this.cache.high + "°"
            val rangeColor = color.getWhite_0d7_KjU()
            val rangeSize = TextUnitKt.getSp(15)
            val weightSemiBold = fontWeight.SemiBold
            TextKt.Text__4IGK_g(textLow, null, rangeColor, rangeSize, null, weightSemiBold, null, 0L, null, null, 0L,
                0, false, 0, 0, null, null, p2_comp, 200064, 0, 131026)
            androidx.compose.ui.graphics.d_2.r(6, modifierBase, p2_comp, 6)
            // Order matters: size 36 dp first, then the circle clip, then the 20 percent white
            // fill, so the background is drawn inside the circle; the click modifier is added on
            // top of this chain.
            val buttonModifier = BackgroundKt.`background_bw27NRU$default`(
                ClipKt.clip(SizeKt.size_3ABfNKs(modifierBase, Dp.constructor_impl(36.0f)),
                    RoundedCornerShapeKt.getCircleShape()),
                Color.`copy_wmQWz5c$default`(color.getWhite_0d7_KjU(), 0.2f, 0.0f, 0.0f, 0.0f, 14, null), null,
                2, null)
            // Both actions and the other captured values are copied into locals and passed to a
            // new CityImportAction each time this branch runs.
            val ref = this.refreshAction as StoreUpdateAction
            val click = this.clickAction as StoreUpdateAction
            val ctx = this.context
            val slot = this.slotContent
            val scope = this.dataSource
            val data = this.appData
            val expState = this.expandedState
            val refState = this.refreshingState
            val pressState = this.pressedState
            val clickModifier = ClickModifiers.clickable(buttonModifier, false, null,
                CityImportAction(this.cache, ctx, ref, slot, click, scope, data, expState, refState, pressState),
                p2_comp, 0, 3)
            val center = alignment.Center
            // A box centered on the clickable circle holds the refresh icon; unlike the rows
            // above, its inner group is opened explicitly here.
            p2_comp.startReplaceableGroup(733328855)
            val policy5 = BoxKt.rememberBoxMeasurePolicy(center, false, p2_comp, 6)
            p2_comp.startReplaceableGroup(-1323940314)
            val hash5 = ComposablesKt.getCurrentCompositeKeyHash(p2_comp, 0)
            val localMap5 = p2_comp.currentCompositionLocalMap
            val constructor5 = node.Constructor
            val materializer5 = LayoutKt.modifierMaterializerOf(clickModifier)
            if (p2_comp.applier !is Applier<*>) {
                ComposablesKt.invalidApplier()
            }
            p2_comp.startReusableNode()
            if (p2_comp.inserting) {
                p2_comp.createNode(constructor5)
            } else {
                p2_comp.useNode()
            }
            val updater5 = Updater.constructor_impl(p2_comp)
            val setHash5 = NodeUpdates.setPolicyAndLocals(node, updater5, policy5, updater5, localMap5)
            if (updater5.inserting || updater5.rememberedValue() != hash5) {
                NodeUpdates.updateKeyHash(hash5, updater5, hash5, setHash5)
            }
            NodeUpdates.materialize(0, materializer5,
                SkippableUpdater.box_impl(SkippableUpdater.constructor_impl(p2_comp)), p2_comp, 2058660585)
            val refreshIcon = RefreshKt.getRefresh(Icons.Filled)
            // The content description switches between two labels by refreshingState; the cast
            // throws if that state holds anything other than a Boolean.
            val refreshDesc = if (refState.value as Boolean) "刷新中" else "刷新"
            val refreshTint = color.getWhite_0d7_KjU()
            IconKt.Icon_ww6aTOc(refreshIcon, refreshDesc, SizeKt.size_3ABfNKs(modifierBase, Dp.constructor_impl(16.0f)),
                refreshTint, p2_comp, 3456, 0)
            // Twelve closing calls in three runs of four close, in order, the refresh box, the
            // end-aligned column and the outer row.
            p2_comp.endReplaceableGroup()
            p2_comp.endNode()
            p2_comp.endReplaceableGroup()
            p2_comp.endReplaceableGroup()
            p2_comp.endReplaceableGroup()
            p2_comp.endNode()
            p2_comp.endReplaceableGroup()
            p2_comp.endReplaceableGroup()
            p2_comp.endReplaceableGroup()
            p2_comp.endNode()
            p2_comp.endReplaceableGroup()
            p2_comp.endReplaceableGroup()
            SpacerKt.Spacer(SizeKt.height_3ABfNKs(modifierBase, Dp.constructor_impl(spacing)), p2_comp, 6)
            val fullWidth = SizeKt.`fillMaxWidth$default`(modifierBase, 0.0f, 1, null)
            // Opens a full-width, start-arranged row for the four stat items.
            p2_comp.startReplaceableGroup(693286680)
            val policy6 = androidx.compose.foundation.text.a_2.l(alignment, arrangement.Start, p2_comp, 0,
                -1323940314)
            val hash6 = ComposablesKt.getCurrentCompositeKeyHash(p2_comp, 0)
            val localMap6 = p2_comp.currentCompositionLocalMap
            val constructor6 = node.Constructor
            val materializer6 = LayoutKt.modifierMaterializerOf(fullWidth)
            if (p2_comp.applier !is Applier<*>) {
                ComposablesKt.invalidApplier()
            }
            p2_comp.startReusableNode()
            if (p2_comp.inserting) {
                p2_comp.createNode(constructor6)
            } else {
                p2_comp.useNode()
            }
            val updater6 = Updater.constructor_impl(p2_comp)
            val setHash6 = NodeUpdates.setPolicyAndLocals(node, updater6, policy6, updater6, localMap6)
            if (updater6.inserting || updater6.rememberedValue() != hash6) {
                NodeUpdates.updateKeyHash(hash6, updater6, hash6, setHash6)
            }
            NodeUpdates.materialize(0, materializer6,
                SkippableUpdater.box_impl(SkippableUpdater.constructor_impl(p2_comp)), p2_comp, 2058660585)
            // Each item gets weight 1, so the four share the row equally; on a 320 dp row each is
            // 80 dp wide.
            DetailItem("湿度", androidx.compose.ui.graphics.d_2.j(this.cache.humidity, "%"),
                RowScope.`weight$default`(rowScope, modifierBase, 1.0f, false, 2, null), p2_comp, 6)
            DetailItem("风速", androidx.compose.ui.graphics.d_2.j(this.cache.wind, " km/h"),
                RowScope.`weight$default`(rowScope, modifierBase, 1.0f, false, 2, null), p2_comp, 6)
            DetailItem("紫外线", this.cache.uv.toString(),
                RowScope.`weight$default`(rowScope, modifierBase, 1.0f, false, 2, null), p2_comp, 6)
            // The daily entry is cast to a nullable WeatherDay; when it is null, the precipitation
            // item shows 0 instead of failing.
            val daily = v1.r_2.q0(this.cache.daily) as WeatherDay?
            DetailItem("降水", androidx.compose.ui.graphics.d_2.j(daily?.precip ?: 0, "%"),
                RowScope.`weight$default`(rowScope, modifierBase, 1.0f, false, 2, null), p2_comp, 6)
            // Closes the stats row, leaving the caller's column as the parent for the advice line.
            p2_comp.endReplaceableGroup()
            p2_comp.endNode()
            p2_comp.endReplaceableGroup()
            p2_comp.endReplaceableGroup()
            androidx.compose.ui.graphics.d_2.r(12, modifierBase, p2_comp, 6)
            // The advice line comes from WeatherApi.advice using the cache's code, temperature and
            // UV values, drawn at 92 percent white.
            TextKt.Text__4IGK_g(WeatherApi.advice(this.cache.code, this.cache.temp, this.cache.uv), null,
                Color.`copy_wmQWz5c$default`(color.getWhite_0d7_KjU(), 0.92f, 0.0f, 0.0f, 0.0f, 14, null),
                TextUnitKt.getSp(11), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, p2_comp,
                3456, 0, 131058)
            // Tracing is ended only on this non-skipped branch, matching the start call made when
            // tracing was active at entry.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd()
            }
        }
        return Unit
    }
}
