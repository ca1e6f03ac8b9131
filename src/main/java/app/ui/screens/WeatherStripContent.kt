/*
 * Renders the body of a weather strip inside a column supplied by the caller. When no cached
 * weather exists it draws a single placeholder row; when cached data exists it draws a
 * current-conditions row and, if present, a row of hourly forecasts. The class is a three-argument
 * function over a column scope, a composer and a change mask, so it can be passed to a column as
 * its content, and invoke builds every row, column and box directly against the composer. Both
 * branches end with the same tinted circular refresh button that is wired to onRefresh. Every
 * group and node opened on the composer is closed in reverse order before invoke returns.
 */
package app.ui.screens

import androidx.compose.foundation.BackgroundKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.SpacerKt
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.RefreshKt
import androidx.compose.material.icons.outlined.CloudKt
import androidx.compose.material3.IconKt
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.LayoutKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnitKt

import com.dalvanix.wanxiang.core.WeatherApi
import com.dalvanix.wanxiang.data.WeatherCache

import app.ui.avatar.pressable
import app.ui.theme.LocalAccentColor

/**
 * 天气条(WeatherStrip)的主体 UI。
 *
 * 根据 weatherCache 数据显示实时天气或"点右侧刷新"提示,包含:
 *   - 天气图标 / 温度 / 天气描述
 *   - 城市、最低/最高温、湿度、风力、UV
 *   - 点击刷新按钮
 *   - 显示小时预报(最多 6 小时)
 */
class WeatherStripContent(
    val weatherCache: WeatherCache?,
    val onRefresh: () -> Unit,
    val weatherLocation: String,
) : Function3<ColumnScope, Composer, Int, Unit> {
    /**
     * Emits the strip's nodes into composer and never reads scope. The null check on weatherCache
     * picks the placeholder branch or the data branch, and each branch sits in its own replaceable
     * group, so the composer can swap one subtree for the other when the cache appears or
     * disappears. Each layout node is built the same way: open its groups, compute a measure
     * policy, create or reuse the node, write the policy, locals and key hash into it, apply the
     * modifier, emit the children, then close everything in reverse order.
     */
    override fun invoke(
        scope: ColumnScope,
        composer: Composer,
        changed: Int,
    ) {
        // When the change mask shows that no relevant input changed and the composer reports
        // skipping, the previous output is kept. Nothing below runs in that case, including the
        // trace calls.
        if ((changed and 0x51) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        // Tracing is opt-in. This start pairs with the end call at the bottom of invoke, and both
        // are guarded by the same in-progress check.
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1509296572, changed, -1, "com.dalvanix.wanxiang.ui.screens.WeatherStrip.<anonymous> (Home.kt:682)")
        }
        // Reading the property once into a local lets the else branch smart-cast it to non-null. A
        // null value sends control to the placeholder branch, which prompts the user to refresh.
        val cache = weatherCache
        if (cache == null) {
            // Placeholder branch: a cloud icon, two lines of prompt text and the refresh button,
            // all in one row. This branch's group stays open until the row's node and groups have
            // been closed at the end of the branch.
            composer.startReplaceableGroup(-83571896)
            val alignment = Alignment.Companion
            val centerVertically = alignment.CenterVertically
            composer.startReplaceableGroup(693286680)
            val modifier = Modifier
            val arrangement = Arrangement
            // A Start arrangement with vertical centering lines up the cloud icon, the text column
            // and the button on their middles, whichever of them is tallest.
            val rowPolicy = RowKt.rowMeasurePolicy(arrangement.Start, centerVertically, composer, 48)
            composer.startReplaceableGroup(-1323940314)
            // 展开的布局节点创建流程(Row / Column / Box 相同)
            val rowKeyHash = ComposablesKt.getCurrentCompositeKeyHash(composer, 0)
            val rowLocals = composer.currentCompositionLocalMap
            val uiNode = ComposeUiNode.Companion
            val rowConstructor = uiNode.Constructor
            val rowMaterializer = LayoutKt.modifierMaterializerOf(modifier)
            // Guard: invalidApplier is called when the composer's applier has the wrong type,
            // which stops work before any node is created.
            if (composer.applier !is Applier<*>) {
                ComposablesKt.invalidApplier()
            }
            composer.startReusableNode()
            // While inserting (first composition at this slot), a fresh layout node is built from
            // the constructor. On recomposition the existing node is reused, and the set calls
            // that follow only change what differs.
            if (composer.inserting) {
                composer.createNode(rowConstructor)
            } else {
                composer.useNode()
            }
            val rowUpdater = Updater.constructor_impl(composer)
            Updater.set_impl(rowUpdater, rowPolicy, uiNode.SetMeasurePolicy)
            Updater.set_impl(rowUpdater, rowLocals, uiNode.SetResolvedCompositionLocals)
            val rowSetKeyHash = uiNode.SetCompositeKeyHash
            // The key hash is written only when the node is new or its remembered hash differs. An
            // unchanged node is therefore not rewritten on every pass.
            if (rowUpdater.inserting || rowUpdater.rememberedValue() != rowKeyHash) {
                rowUpdater.updateRememberedValue(rowKeyHash)
                rowUpdater.apply(rowKeyHash, rowSetKeyHash)
            }
            // The materializer applies the modifier chain to the node. It has to run after the
            // node exists and before any children are emitted into it.
            rowMaterializer.invoke(SkippableUpdater.box_impl(SkippableUpdater.constructor_impl(composer)), composer, 0)
            composer.startReplaceableGroup(2058660585)
            val rowScope = RowScopeInstance
            val cloud = CloudKt.getCloud(Icons.Outlined)
            val theme = MaterialTheme
            val themeStable = MaterialTheme.`$stable`
            // The cloud icon uses the theme's onSurfaceVariant color. It is drawn at 26 dp and
            // followed by a 12 dp spacer before the text.
            val onSurfaceVariant = theme.getColorScheme(composer, themeStable).getOnSurfaceVariant_0d7_KjU()
            IconKt.Icon_ww6aTOc(cloud, null, SizeKt.size_3ABfNKs(modifier, Dp.constructor_impl(26f)), onSurfaceVariant, composer, 432, 0)
            SpacerKt.Spacer(SizeKt.width_3ABfNKs(modifier, Dp.constructor_impl(12f)), composer, 6)
            // Weight 1 lets the text column take all the width left in the row, which keeps the
            // refresh button pinned to the right edge however long the hint grows.
            val textModifier = RowScope.`weight$default`(rowScope, modifier, 1.0f, false, 2, null)
            composer.startReplaceableGroup(-483455358)
            val textPolicy = ColumnKt.columnMeasurePolicy(arrangement.Top, alignment.Start, composer, 0)
            composer.startReplaceableGroup(-1323940314)
            val textKeyHash = ComposablesKt.getCurrentCompositeKeyHash(composer, 0)
            val textLocals = composer.currentCompositionLocalMap
            val textConstructor = uiNode.Constructor
            val textMaterializer = LayoutKt.modifierMaterializerOf(textModifier)
            if (composer.applier !is Applier<*>) {
                ComposablesKt.invalidApplier()
            }
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(textConstructor)
            } else {
                composer.useNode()
            }
            val textUpdater = Updater.constructor_impl(composer)
            Updater.set_impl(textUpdater, textPolicy, uiNode.SetMeasurePolicy)
            Updater.set_impl(textUpdater, textLocals, uiNode.SetResolvedCompositionLocals)
            val textSetKeyHash = uiNode.SetCompositeKeyHash
            if (textUpdater.inserting || textUpdater.rememberedValue() != textKeyHash) {
                textUpdater.updateRememberedValue(textKeyHash)
                textUpdater.apply(textKeyHash, textSetKeyHash)
            }
            textMaterializer.invoke(SkippableUpdater.box_impl(SkippableUpdater.constructor_impl(composer)), composer, 0)
            composer.startReplaceableGroup(2058660585)
            // The heading is drawn at 13 sp, SemiBold, in the default text color. It states that
            // no weather data exists yet.
            TextKt.Text__4IGK_g(
                "还没有天气数据", null, 0L, TextUnitKt.getSp(13), null,
                FontWeight.SemiBold, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                composer, 199686, 0, 131030,
            )
            // The hint interpolates weatherLocation exactly as given, with no fallback or
            // trimming. It is drawn at 10.5 sp in onSurfaceVariant, so it reads as secondary to
            // the heading.
            val hint = "点右侧刷新获取${weatherLocation}的实时天气"
            val hintSize = TextUnitKt.getSp(10.5)
            TextKt.Text__4IGK_g(
                hint, null, theme.getColorScheme(composer, themeStable).getOnSurfaceVariant_0d7_KjU(), hintSize, null,
                null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3072, 0, 131058,
            )
            // These four calls close the text column: first its content group, then its node, then
            // its two wrapping groups, in reverse of the order they were opened.
            composer.endReplaceableGroup()
            composer.endNode()
            composer.endReplaceableGroup()
            composer.endReplaceableGroup()
            // Refresh button background: a 40 dp square is clipped to a circle and then filled
            // with the accent color at 0.14 alpha, so the tint stays pale whatever accent is
            // active. Because the clip comes before the background in the chain, the fill stays
            // inside the circle.
            val clipped = ClipKt.clip(SizeKt.size_3ABfNKs(modifier, Dp.constructor_impl(40f)), RoundedCornerShapeKt.getCircleShape())
            val accentColorLocal = LocalAccentColor
            // pressable receives the tinted circle modifier together with onRefresh. Its result
            // becomes the Box's modifier, so it covers the whole 40 dp circle.
            val buttonModifier = pressable(
                BackgroundKt.`background_bw27NRU$default`(
                    clipped,
                    Color.`copy_wmQWz5c$default`((composer.consume(accentColorLocal) as Color).unbox_impl(), 0.14f, 0.0f, 0.0f, 0.0f, 14, null),
                    null,
                    2,
                    null,
                ),
                false,
                null,
                this.onRefresh,
                composer,
                0,
                3,
            )
            val center = alignment.Center
            composer.startReplaceableGroup(733328855)
            // The Box centers its single child. A 19 dp icon inside the 40 dp circle leaves (40 −
            // 19) / 2 = 10.5 dp of tint on each side.
            val boxPolicy = BoxKt.rememberBoxMeasurePolicy(center, false, composer, 6)
            composer.startReplaceableGroup(-1323940314)
            val boxKeyHash = ComposablesKt.getCurrentCompositeKeyHash(composer, 0)
            val boxLocals = composer.currentCompositionLocalMap
            val boxConstructor = uiNode.Constructor
            val boxMaterializer = LayoutKt.modifierMaterializerOf(buttonModifier)
            if (composer.applier !is Applier<*>) {
                ComposablesKt.invalidApplier()
            }
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(boxConstructor)
            } else {
                composer.useNode()
            }
            val boxUpdater = Updater.constructor_impl(composer)
            Updater.set_impl(boxUpdater, boxPolicy, uiNode.SetMeasurePolicy)
            Updater.set_impl(boxUpdater, boxLocals, uiNode.SetResolvedCompositionLocals)
            val boxSetKeyHash = uiNode.SetCompositeKeyHash
            if (boxUpdater.inserting || boxUpdater.rememberedValue() != boxKeyHash) {
                boxUpdater.updateRememberedValue(boxKeyHash)
                boxUpdater.apply(boxKeyHash, boxSetKeyHash)
            }
            boxMaterializer.invoke(SkippableUpdater.box_impl(SkippableUpdater.constructor_impl(composer)), composer, 0)
            composer.startReplaceableGroup(2058660585)
            val refresh = RefreshKt.getRefresh(Icons.Filled)
            // The accent color is read from LocalAccentColor again here instead of being reused
            // from the background step. Both reads come from the same composition local at this
            // position, so the icon and its tint share one source.
            val accentColor = (composer.consume(accentColorLocal) as Color).unbox_impl()
            // The refresh icon carries a content description for accessibility services. The cloud
            // icon above passes null for its description.
            IconKt.Icon_ww6aTOc(refresh, "刷新天气", SizeKt.size_3ABfNKs(modifier, Dp.constructor_impl(19f)), accentColor, composer, 432, 0)
            // Closing sequence: the icon's content group, the Box node and its two groups, then
            // the outer row's content group, node and two groups, and finally the placeholder
            // branch group. Removing or reordering any of these calls unbalances the composer.
            composer.endReplaceableGroup()
            composer.endNode()
            composer.endReplaceableGroup()
            composer.endReplaceableGroup()
            composer.endReplaceableGroup()
            composer.endNode()
            composer.endReplaceableGroup()
            composer.endReplaceableGroup()
            composer.endReplaceableGroup()
        } else {
            // Data branch. describe maps the cache's weather code to a pair that is used here as
            // (description text, emoji). The hourly loop below calls it again but uses only the
            // emoji.
            composer.startReplaceableGroup(-82330346)
            val describe = WeatherApi.describe(cache.code)
            val desc = describe.first
            val emoji = describe.second
            val alignment = Alignment.Companion
            val centerVertically = alignment.CenterVertically
            composer.startReplaceableGroup(693286680)
            val modifier = Modifier
            val arrangement = Arrangement
            // This is the same vertically centered Start row as in the placeholder branch. Here it
            // holds the emoji, the info column, the wind and UV column, and the refresh button.
            val rowPolicy = RowKt.rowMeasurePolicy(arrangement.Start, centerVertically, composer, 48)
            composer.startReplaceableGroup(-1323940314)
            val rowKeyHash = ComposablesKt.getCurrentCompositeKeyHash(composer, 0)
            val rowLocals = composer.currentCompositionLocalMap
            val uiNode = ComposeUiNode.Companion
            val rowConstructor = uiNode.Constructor
            val rowMaterializer = LayoutKt.modifierMaterializerOf(modifier)
            if (composer.applier !is Applier<*>) {
                ComposablesKt.invalidApplier()
            }
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(rowConstructor)
            } else {
                composer.useNode()
            }
            val rowUpdater = Updater.constructor_impl(composer)
            Updater.set_impl(rowUpdater, rowPolicy, uiNode.SetMeasurePolicy)
            Updater.set_impl(rowUpdater, rowLocals, uiNode.SetResolvedCompositionLocals)
            val rowSetKeyHash = uiNode.SetCompositeKeyHash
            if (rowUpdater.inserting || rowUpdater.rememberedValue() != rowKeyHash) {
                rowUpdater.updateRememberedValue(rowKeyHash)
                rowUpdater.apply(rowKeyHash, rowSetKeyHash)
            }
            rowMaterializer.invoke(SkippableUpdater.box_impl(SkippableUpdater.constructor_impl(composer)), composer, 0)
            composer.startReplaceableGroup(2058660585)
            val rowScope = RowScopeInstance
            // The emoji stands in for an icon, drawn at 30 sp in the default color.
            TextKt.Text__4IGK_g(
                emoji, null, 0L, TextUnitKt.getSp(30), null, null, null, 0L, null, null, 0L, 0, false,
                0, 0, null, null, composer, 3072, 0, 131062,
            )
            SpacerKt.Spacer(SizeKt.width_3ABfNKs(modifier, Dp.constructor_impl(12f)), composer, 6)
            // Weight 1 gives the info column the row's leftover width, so the wind and UV column
            // and the button stay at the right.
            val infoModifier = RowScope.`weight$default`(rowScope, modifier, 1.0f, false, 2, null)
            composer.startReplaceableGroup(-483455358)
            val infoPolicy = ColumnKt.columnMeasurePolicy(arrangement.Top, alignment.Start, composer, 0)
            composer.startReplaceableGroup(-1323940314)
            val infoKeyHash = ComposablesKt.getCurrentCompositeKeyHash(composer, 0)
            val infoLocals = composer.currentCompositionLocalMap
            val infoConstructor = uiNode.Constructor
            val infoMaterializer = LayoutKt.modifierMaterializerOf(infoModifier)
            if (composer.applier !is Applier<*>) {
                ComposablesKt.invalidApplier()
            }
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(infoConstructor)
            } else {
                composer.useNode()
            }
            val infoUpdater = Updater.constructor_impl(composer)
            Updater.set_impl(infoUpdater, infoPolicy, uiNode.SetMeasurePolicy)
            Updater.set_impl(infoUpdater, infoLocals, uiNode.SetResolvedCompositionLocals)
            val infoSetKeyHash = uiNode.SetCompositeKeyHash
            if (infoUpdater.inserting || infoUpdater.rememberedValue() != infoKeyHash) {
                infoUpdater.updateRememberedValue(infoKeyHash)
                infoUpdater.apply(infoKeyHash, infoSetKeyHash)
            }
            infoMaterializer.invoke(SkippableUpdater.box_impl(SkippableUpdater.constructor_impl(composer)), composer, 0)
            composer.startReplaceableGroup(2058660585)
            val bottom = alignment.Bottom
            composer.startReplaceableGroup(693286680)
            // Bottom alignment puts the small description at the foot of the large temperature
            // instead of at its middle.
            val tempRowPolicy = RowKt.rowMeasurePolicy(arrangement.Start, bottom, composer, 48)
            composer.startReplaceableGroup(-1323940314)
            val tempRowKeyHash = ComposablesKt.getCurrentCompositeKeyHash(composer, 0)
            val tempRowLocals = composer.currentCompositionLocalMap
            val tempRowConstructor = uiNode.Constructor
            val tempRowMaterializer = LayoutKt.modifierMaterializerOf(modifier)
            if (composer.applier !is Applier<*>) {
                ComposablesKt.invalidApplier()
            }
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(tempRowConstructor)
            } else {
                composer.useNode()
            }
            val tempRowUpdater = Updater.constructor_impl(composer)
            Updater.set_impl(tempRowUpdater, tempRowPolicy, uiNode.SetMeasurePolicy)
            Updater.set_impl(tempRowUpdater, tempRowLocals, uiNode.SetResolvedCompositionLocals)
            val tempRowSetKeyHash = uiNode.SetCompositeKeyHash
            if (tempRowUpdater.inserting || tempRowUpdater.rememberedValue() != tempRowKeyHash) {
                tempRowUpdater.updateRememberedValue(tempRowKeyHash)
                tempRowUpdater.apply(tempRowKeyHash, tempRowSetKeyHash)
            }
            tempRowMaterializer.invoke(SkippableUpdater.box_impl(SkippableUpdater.constructor_impl(composer)), composer, 0)
            composer.startReplaceableGroup(2058660585)
            // The degree sign is appended to the value as it is held. For example, a temp of 23
            // shows as 23°. No unit letter is added and no rounding happens here.
            TextKt.Text__4IGK_g(
                "${cache.temp}°", null, 0L, TextUnitKt.getSp(26), null, FontWeight.Bold, null, 0L, null, null, 0L, 0, false,
                0, 0, null, null, composer, 199680, 0, 131030,
            )
            // This 6 dp gap is reused twice: between the temperature and the description, and
            // between the side column and the refresh button.
            val gap = 6f
            SpacerKt.Spacer(SizeKt.width_3ABfNKs(modifier, Dp.constructor_impl(gap)), composer, 6)
            val descSize = TextUnitKt.getSp(11.5)
            val theme = MaterialTheme
            val themeStable = MaterialTheme.`$stable`
            val onSurfaceVariant = theme.getColorScheme(composer, themeStable).getOnSurfaceVariant_0d7_KjU()
            // The 5 dp bottom padding lifts the description off the row's bottom edge, which it
            // shares with the 26 sp temperature under Bottom alignment.
            TextKt.Text__4IGK_g(
                desc,
                PaddingKt.`padding_qDBjuR0$default`(modifier, 0.0f, 0.0f, 0.0f, Dp.constructor_impl(5f), 7, null),
                onSurfaceVariant, descSize, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                composer, 3120, 0, 131056,
            )
            // Closing the temperature row returns emission to the info column, so the summary
            // below lands on its own line under the temperature.
            composer.endReplaceableGroup()
            composer.endNode()
            composer.endReplaceableGroup()
            composer.endReplaceableGroup()
            // The fields are joined as they are held. For example, city A, low 18, high 27 and
            // humidity 60 give "A · 18° ~ 27° · 湿度 60%".
            val summary = cache.city + " · " + cache.low + "° ~ " + cache.high + "° · 湿度 " + cache.humidity + "%"
            val summarySize = TextUnitKt.getSp(10)
            TextKt.Text__4IGK_g(
                summary, null, theme.getColorScheme(composer, themeStable).getOnSurfaceVariant_0d7_KjU(), summarySize, null,
                null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3072, 0, 131058,
            )
            composer.endReplaceableGroup()
            composer.endNode()
            composer.endReplaceableGroup()
            composer.endReplaceableGroup()
            val end = alignment.End
            composer.startReplaceableGroup(-483455358)
            // End alignment right-aligns the wind and UV lines against each other, whatever their
            // lengths.
            val sidePolicy = ColumnKt.columnMeasurePolicy(arrangement.Top, end, composer, 48)
            composer.startReplaceableGroup(-1323940314)
            val sideKeyHash = ComposablesKt.getCurrentCompositeKeyHash(composer, 0)
            val sideLocals = composer.currentCompositionLocalMap
            val sideConstructor = uiNode.Constructor
            val sideMaterializer = LayoutKt.modifierMaterializerOf(modifier)
            if (composer.applier !is Applier<*>) {
                ComposablesKt.invalidApplier()
            }
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(sideConstructor)
            } else {
                composer.useNode()
            }
            val sideUpdater = Updater.constructor_impl(composer)
            Updater.set_impl(sideUpdater, sidePolicy, uiNode.SetMeasurePolicy)
            Updater.set_impl(sideUpdater, sideLocals, uiNode.SetResolvedCompositionLocals)
            val sideSetKeyHash = uiNode.SetCompositeKeyHash
            if (sideUpdater.inserting || sideUpdater.rememberedValue() != sideKeyHash) {
                sideUpdater.updateRememberedValue(sideKeyHash)
                sideUpdater.apply(sideKeyHash, sideSetKeyHash)
            }
            sideMaterializer.invoke(SkippableUpdater.box_impl(SkippableUpdater.constructor_impl(composer)), composer, 0)
            composer.startReplaceableGroup(2058660585)
            // Wind is printed with a fixed km/h suffix, so a wind of 12 reads 风 12km/h. No unit
            // conversion happens here.
            val windText = "风 ${cache.wind}km/h"
            val windSize = TextUnitKt.getSp(11)
            TextKt.Text__4IGK_g(
                windText, null, theme.getColorScheme(composer, themeStable).getOnSurfaceVariant_0d7_KjU(), windSize,
                null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3072, 0, 131058,
            )
            // UV is printed as the cache holds it, after its label, at the same 11 sp secondary
            // style as the wind line.
            val uvText = "紫外线 ${cache.uv}"
            val uvSize = TextUnitKt.getSp(11)
            TextKt.Text__4IGK_g(
                uvText, null, theme.getColorScheme(composer, themeStable).getOnSurfaceVariant_0d7_KjU(), uvSize,
                null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3072, 0, 131058,
            )
            composer.endReplaceableGroup()
            composer.endNode()
            composer.endReplaceableGroup()
            composer.endReplaceableGroup()
            // This spacer separates the side column from the button and uses the same 6 dp gap as
            // inside the temperature row.
            SpacerKt.Spacer(SizeKt.width_3ABfNKs(modifier, Dp.constructor_impl(gap)), composer, 6)
            // This button is identical to the one in the placeholder branch. A change to its size,
            // tint or callback has to be made in both places to keep the two states consistent.
            val clipped = ClipKt.clip(SizeKt.size_3ABfNKs(modifier, Dp.constructor_impl(40f)), RoundedCornerShapeKt.getCircleShape())
            val accentColorLocal = LocalAccentColor
            val buttonModifier = pressable(
                BackgroundKt.`background_bw27NRU$default`(
                    clipped,
                    Color.`copy_wmQWz5c$default`((composer.consume(accentColorLocal) as Color).unbox_impl(), 0.14f, 0.0f, 0.0f, 0.0f, 14, null),
                    null,
                    2,
                    null,
                ),
                false,
                null,
                this.onRefresh,
                composer,
                0,
                3,
            )
            val center = alignment.Center
            composer.startReplaceableGroup(733328855)
            val boxPolicy = BoxKt.rememberBoxMeasurePolicy(center, false, composer, 6)
            composer.startReplaceableGroup(-1323940314)
            val boxKeyHash = ComposablesKt.getCurrentCompositeKeyHash(composer, 0)
            val boxLocals = composer.currentCompositionLocalMap
            val boxConstructor = uiNode.Constructor
            // The Box is materialized with the pressable, tinted modifier, so the circle shape and
            // the callback both apply to this node.
            val boxMaterializer = LayoutKt.modifierMaterializerOf(buttonModifier)
            if (composer.applier !is Applier<*>) {
                ComposablesKt.invalidApplier()
            }
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(boxConstructor)
            } else {
                composer.useNode()
            }
            val boxUpdater = Updater.constructor_impl(composer)
            Updater.set_impl(boxUpdater, boxPolicy, uiNode.SetMeasurePolicy)
            Updater.set_impl(boxUpdater, boxLocals, uiNode.SetResolvedCompositionLocals)
            val boxSetKeyHash = uiNode.SetCompositeKeyHash
            if (boxUpdater.inserting || boxUpdater.rememberedValue() != boxKeyHash) {
                boxUpdater.updateRememberedValue(boxKeyHash)
                boxUpdater.apply(boxKeyHash, boxSetKeyHash)
            }
            boxMaterializer.invoke(SkippableUpdater.box_impl(SkippableUpdater.constructor_impl(composer)), composer, 0)
            composer.startReplaceableGroup(2058660585)
            val refresh = RefreshKt.getRefresh(Icons.Filled)
            val accentColor = (composer.consume(accentColorLocal) as Color).unbox_impl()
            IconKt.Icon_ww6aTOc(refresh, "刷新天气", SizeKt.size_3ABfNKs(modifier, Dp.constructor_impl(19f)), accentColor, composer, 432, 0)
            // This closes the icon group, the Box, then the main row's content group, node and
            // groups. After it, emission continues in the caller's column below the main row.
            composer.endReplaceableGroup()
            composer.endNode()
            composer.endReplaceableGroup()
            composer.endReplaceableGroup()
            composer.endReplaceableGroup()
            composer.endNode()
            composer.endReplaceableGroup()
            composer.endReplaceableGroup()
            // The hourly row exists only when the list has entries. An empty list adds neither the
            // 10 dp spacer nor the row, so the strip ends after the main row.
            if (cache.hourly.isNotEmpty()) {
                SpacerKt.Spacer(SizeKt.height_3ABfNKs(modifier, Dp.constructor_impl(10f)), composer, 6)
                // With fillMaxWidth and SpaceBetween, the hourly columns are spread edge to edge
                // with equal gaps. A single hour sits at the start.
                val hourlyModifier = SizeKt.`fillMaxWidth$default`(modifier, 0.0f, 1, null)
                val spaceBetween = arrangement.SpaceBetween
                composer.startReplaceableGroup(693286680)
                val hourlyPolicy = RowKt.rowMeasurePolicy(spaceBetween, alignment.Top, composer, 6)
                composer.startReplaceableGroup(-1323940314)
                val hourlyKeyHash = ComposablesKt.getCurrentCompositeKeyHash(composer, 0)
                val hourlyLocals = composer.currentCompositionLocalMap
                val hourlyConstructor = uiNode.Constructor
                val hourlyMaterializer = LayoutKt.modifierMaterializerOf(hourlyModifier)
                if (composer.applier !is Applier<*>) {
                    ComposablesKt.invalidApplier()
                }
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(hourlyConstructor)
                } else {
                    composer.useNode()
                }
                val hourlyUpdater = Updater.constructor_impl(composer)
                Updater.set_impl(hourlyUpdater, hourlyPolicy, uiNode.SetMeasurePolicy)
                Updater.set_impl(hourlyUpdater, hourlyLocals, uiNode.SetResolvedCompositionLocals)
                val hourlySetKeyHash = uiNode.SetCompositeKeyHash
                if (hourlyUpdater.inserting || hourlyUpdater.rememberedValue() != hourlyKeyHash) {
                    hourlyUpdater.updateRememberedValue(hourlyKeyHash)
                    hourlyUpdater.apply(hourlyKeyHash, hourlySetKeyHash)
                }
                hourlyMaterializer.invoke(SkippableUpdater.box_impl(SkippableUpdater.constructor_impl(composer)), composer, 0)
                composer.startReplaceableGroup(2058660585)
                // An extra group wraps the loop, so changes in the number of hours stay confined
                // to this group's contents.
                composer.startReplaceableGroup(1073950490)
                // take(6) keeps at most the first six entries in list order. A list of 24 gives
                // six columns, and a list of 3 gives three.
                for (hour in cache.hourly.take(6)) {
                    val centerHorizontally = Alignment.CenterHorizontally
                    composer.startReplaceableGroup(-483455358)
                    val hourModifier = Modifier
                    // Each hour is a horizontally centered column: time on top, emoji in the
                    // middle, temperature at the bottom.
                    val hourPolicy = ColumnKt.columnMeasurePolicy(Arrangement.Top, centerHorizontally, composer, 48)
                    composer.startReplaceableGroup(-1323940314)
                    val hourKeyHash = ComposablesKt.getCurrentCompositeKeyHash(composer, 0)
                    val hourLocals = composer.currentCompositionLocalMap
                    val hourNode = ComposeUiNode.Companion
                    val hourConstructor = hourNode.Constructor
                    val hourMaterializer = LayoutKt.modifierMaterializerOf(hourModifier)
                    if (composer.applier !is Applier<*>) {
                        ComposablesKt.invalidApplier()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(hourConstructor)
                    } else {
                        composer.useNode()
                    }
                    val hourUpdater = Updater.constructor_impl(composer)
                    Updater.set_impl(hourUpdater, hourPolicy, hourNode.SetMeasurePolicy)
                    Updater.set_impl(hourUpdater, hourLocals, hourNode.SetResolvedCompositionLocals)
                    val hourSetKeyHash = hourNode.SetCompositeKeyHash
                    if (hourUpdater.inserting || hourUpdater.rememberedValue() != hourKeyHash) {
                        hourUpdater.updateRememberedValue(hourKeyHash)
                        hourUpdater.apply(hourKeyHash, hourSetKeyHash)
                    }
                    hourMaterializer.invoke(SkippableUpdater.box_impl(SkippableUpdater.constructor_impl(composer)), composer, 0)
                    composer.startReplaceableGroup(2058660585)
                    // The time text is shown exactly as stored on the hour, with no formatting
                    // applied here.
                    val time = hour.time
                    val timeSize = TextUnitKt.getSp(11)
                    TextKt.Text__4IGK_g(
                        time, null,
                        MaterialTheme.getColorScheme(composer, MaterialTheme.`$stable`).getOnSurfaceVariant_0d7_KjU(),
                        timeSize, null, null, null, 0L, null, null, 0L, 0, false, 0,
                        0, null, null, composer, 3072, 0, 131058,
                    )
                    // Only the emoji half of describe's pair is used per hour, at 13 sp, so each
                    // column stays narrow.
                    TextKt.Text__4IGK_g(
                        WeatherApi.describe(hour.code).second, null, 0L,
                        TextUnitKt.getSp(13), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                        composer, 3072, 0, 131062,
                    )
                    // The hour's temperature gets the same degree suffix as the current
                    // temperature, drawn smaller at 10 sp and SemiBold.
                    TextKt.Text__4IGK_g(
                        "${hour.temp}°", null, 0L,
                        TextUnitKt.getSp(10), null, FontWeight.SemiBold, null, 0L, null, null,
                        0L, 0, false, 0, 0, null, null, composer, 199680, 0, 131030,
                    )
                    // Each hour's column and its groups are closed before the next iteration
                    // starts, so the columns end up as siblings in the hourly row.
                    composer.endReplaceableGroup()
                    composer.endNode()
                    composer.endReplaceableGroup()
                    composer.endReplaceableGroup()
                }
                // This closes the loop group, then the hourly row's content group, node and two
                // groups, in that order.
                composer.endReplaceableGroup()
                composer.endReplaceableGroup()
                composer.endNode()
                composer.endReplaceableGroup()
                composer.endReplaceableGroup()
            }
            // This closes the data branch group opened at the start of the else block, so both
            // branches leave the composer at the same depth.
            composer.endReplaceableGroup()
        }
        // This is the trace end that pairs with the guarded start at the top of invoke.
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd()
        }
    }
}
