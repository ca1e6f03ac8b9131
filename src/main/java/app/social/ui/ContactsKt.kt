/*
 * Builds three Compose screens for the social feature (adding a friend, the friend list, and
 * incoming requests) plus launchedOnce, which runs a one-shot coroutine effect. Each screen first
 * compares its arguments against the changed bitmask to decide whether it can skip. It then
 * remembers its MutableState holders and a CoroutineScope tied to the composition, and emits a
 * Column inset below the status bar with a header Row. The states and scope go to a LazyColumn
 * builder or a click action that reads and writes them. contactsScreen also collects the friend
 * Flow from SocialDb, filters it by a query, and shows three dialogs driven by nullable states.
 * Every screen ends by registering a restart lambda with its original arguments.
 */
package app.social.ui

import android.content.Context

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.SpacerKt
import androidx.compose.foundation.layout.WindowInsetsPadding_androidKt
import androidx.compose.foundation.lazy.LazyDslKt
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.material3.IconButtonKt
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextFieldKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.Applier
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionScopedCoroutineScopeCanceller
import androidx.compose.runtime.EffectsKt
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.SnapshotStateKt
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaKt
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnitKt
import androidx.compose.ui.window.AndroidDialog_androidKt

import com.dalvanix.wanxiang.data.social.FriendEntity
import com.dalvanix.wanxiang.data.social.SocialDb

import app.compose.ComposeContentFunction
import helpers.ComposeNodeHelper
import app.ui.screens.ComposeUtils
import app.ui.screens.StateActions

import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

/**
 * Shows a header, a search row, a second text field and a list. The first field's text, a busy
 * flag and a list state are shared between the search button's StateActions and LazyListBuilder,
 * so whatever the action writes into those states is what the list and the hint box read. All
 * states are remembered, so they survive recomposition but start over when the screen leaves the
 * composition and comes back.
 */
fun addFriendScreen(
    onBack: () -> Unit,
    onOpenChat: Function2<*, *, *>,
    composer: Composer,
    changed: Int,
) {
    // The restart group key identifies this call in the slot table. The matching endRestartGroup
    // at the end supplies the scope the runtime uses to recompose this function on its own.
    val composer = composer.startRestartGroup(1866370798)
    // Bits 1-3 of changed describe onBack. When the caller left them 0 (uncertain), the composer
    // compares the instance itself: 4 means different and 2 means same. Example: changed = 0 and a
    // new lambda instance gives dirty = 4.
    val dirty =
        if ((changed and 14) == 0) (if (composer.changedInstance(onBack)) 4 else 2) or changed else changed
    // Mask 11 keeps the force bit, the 'same' bit and the unstable bit of onBack. Only dirty & 11
    // == 2 (onBack same or static, no force) allows a skip, and only while the composer is
    // skipping. With dirty = 4, 4 & 11 = 0, so the body runs.
    if ((dirty and 11) == 2 && composer.skipping) {
        composer.skipToGroupEnd()
    } else {
        if (isTraceInProgress()) traceEventStart(
            1866370798, dirty, -1,
            "com.dalvanix.wanxiang.ui.screens.social.AddFriendScreen (Contacts.kt:267)",
        )
        // Every remember here follows one pattern: read the slot and, only if it is Composer.Empty
        // (first composition), create the MutableState and store it. Later passes get the same
        // holder back, so typed text and flags persist across recomposition.
        composer.startReplaceableGroup(-1422679538)
        var rememberedValue = composer.rememberedValue()
        if (rememberedValue == Composer.Companion.Empty) {
            val rememberedValue2 = mutableStateOf("")
            composer.updateRememberedValue(rememberedValue2)
            rememberedValue = rememberedValue2
        }
        // Text of the first field (the one with searchPlaceholder). The search button's action and
        // LazyListBuilder both receive this holder.
        val mutableState = rememberedValue as MutableState<String>
        var rememberedValue3 = androidx.compose.ui.graphics.d_2.h(composer, -1422677938)
        if (rememberedValue3 == Composer.Companion.Empty) {
            val rememberedValue4 = mutableStateOf("")
            composer.updateRememberedValue(rememberedValue4)
            rememberedValue3 = rememberedValue4
        }
        // Text of the second field (the one with messagePlaceholder). Apart from its own setter,
        // only LazyListBuilder receives this holder.
        val mutableState2 = rememberedValue3 as MutableState<String>
        var rememberedValue5 = androidx.compose.ui.graphics.d_2.h(composer, -1422675708)
        if (rememberedValue5 == Composer.Companion.Empty) {
            val rememberedValue6 = mutableStateOf(emptyList<Any?>())
            composer.updateRememberedValue(rememberedValue6)
            rememberedValue5 = rememberedValue6
        }
        // List state that starts empty. It is handed to both the search button's StateActions and
        // LazyListBuilder.
        val mutableState3 = rememberedValue5 as MutableState<List<Any?>>
        var rememberedValue7 = androidx.compose.ui.graphics.d_2.h(composer, -1422672399)
        if (rememberedValue7 == Composer.Companion.Empty) {
            val rememberedValue8 = mutableStateOf(false)
            composer.updateRememberedValue(rememberedValue8)
            rememberedValue7 = rememberedValue8
        }
        // Boolean that starts false. While it is true, the centered hint box is emitted between
        // the second field and the list.
        val mutableState4 = rememberedValue7 as MutableState<Boolean>
        var rememberedValue9 = androidx.compose.ui.graphics.d_2.h(composer, -1422670749)
        if (rememberedValue9 == Composer.Companion.Empty) {
            val rememberedValue10 = mutableStateOf<Any?>(v1.B_2.g)
            composer.updateRememberedValue(rememberedValue10)
            rememberedValue9 = rememberedValue10
        }
        // Fifth remembered state, given only to LazyListBuilder.
        val mutableState5 = rememberedValue9 as MutableState<Any?>
        composer.endReplaceableGroup()
        composer.startReplaceableGroup(773894976)
        composer.startReplaceableGroup(-492369756)
        val rememberedValue11 = composer.rememberedValue()
        val rememberedValue12 = if (rememberedValue11 == Composer.Companion.Empty) {
            // On first composition this creates a scope bound to the composition and remembers it
            // inside a CompositionScopedCoroutineScopeCanceller. The canceller cancels the scope
            // when the screen is forgotten, so coroutines launched from clicks or list rows do not
            // outlive the screen.
            ComposeNodeHelper.rememberScopeCanceller(
                EffectsKt.createCompositionCoroutineScope(EmptyCoroutineContext, composer),
                composer,
            )
        } else {
            rememberedValue11
        }
        composer.endReplaceableGroup()
        val coroutineScope =
            (rememberedValue12 as CompositionScopedCoroutineScopeCanceller).coroutineScope
        composer.endReplaceableGroup()
        // The outer Column fills the screen and is pushed below the status bar.
        val modifier = WindowInsetsPadding_androidKt.statusBarsPadding(
            SizeKt.fillMaxSize(
                Modifier.Companion,
                1f,
            )
        )
        composer.startReplaceableGroup(-483455358)
        val columnMeasurePolicy =
            androidx.compose.foundation.text.a_2.n(
                Alignment.Companion,
                Arrangement.Top,
                composer,
                0,
                -1323940314,
            )
        val currentCompositeKeyHash = ComposablesKt.getCurrentCompositeKeyHash(composer, 0)
        val currentCompositionLocalMap = composer.currentCompositionLocalMap
        val constructor = ComposeUiNode.Companion.Constructor
        val f = LayoutKt.modifierMaterializerOf(modifier)
        // Guard that calls invalidApplier when the composer's applier is not an Applier, before
        // any node is created.
        if (!(composer.applier is Applier<*>)) {
            ComposablesKt.invalidApplier()
        }
        // On first composition (inserting) a new layout node is created. On later passes the
        // existing node is reused and only its properties are updated.
        composer.startReusableNode()
        (if (composer.inserting) {
            composer.createNode(constructor)
        } else {
            composer.useNode()
        })
        val composer2 = Updater.constructor_impl(composer)
        val f2 = ComposeNodeHelper.applyNodeProperties(
            ComposeUiNode.Companion,
            composer2,
            columnMeasurePolicy,
            composer2,
            currentCompositionLocalMap,
        )
        // The composite key hash is written only when the node is new or the stored value differs,
        // so ordinary recompositions skip the write.
        if (composer2.inserting || composer2.rememberedValue() != currentCompositeKeyHash) {
            ComposeNodeHelper.applyCompositeKeyHash(
                currentCompositeKeyHash,
                composer2,
                currentCompositeKeyHash,
                f2,
            )
        }
        ComposeNodeHelper.materializeModifier(
            0,
            f,
            SkippableUpdater.box_impl(SkippableUpdater.constructor_impl(composer)),
            composer,
            2058660585,
        )
        // Header row: full width, 4dp horizontal and 6dp vertical padding, children centered
        // vertically.
        val modifier2 = PaddingKt.padding_VpY3zN4(
            SizeKt.fillMaxWidth(Modifier.Companion, 1f), Dp.constructor_impl(4f), Dp.constructor_impl(6f)
        )
        val centerVertically = Alignment.Companion.CenterVertically
        composer.startReplaceableGroup(693286680)
        val rowMeasurePolicy = androidx.compose.foundation.text.a_2.k(
            Arrangement, centerVertically,
            composer, 48, -1323940314,
        )
        val currentCompositeKeyHash2 = ComposablesKt.getCurrentCompositeKeyHash(composer, 0)
        val currentCompositionLocalMap2 = composer.currentCompositionLocalMap
        val constructor2 = ComposeUiNode.Companion.Constructor
        val f3 = LayoutKt.modifierMaterializerOf(modifier2)
        if (!(composer.applier is Applier<*>)) {
            ComposablesKt.invalidApplier()
        }
        composer.startReusableNode()
        (if (composer.inserting) {
            composer.createNode(constructor2)
        } else {
            composer.useNode()
        })
        val composer3 = Updater.constructor_impl(composer)
        val f4 = ComposeNodeHelper.applyNodeProperties(
            ComposeUiNode.Companion,
            composer3,
            rowMeasurePolicy,
            composer3,
            currentCompositionLocalMap2,
        )
        if (composer3.inserting || composer3.rememberedValue() != currentCompositeKeyHash2) {
            ComposeNodeHelper.applyCompositeKeyHash(
                currentCompositeKeyHash2,
                composer3,
                currentCompositeKeyHash2,
                f4,
            )
        }
        ComposeNodeHelper.materializeModifier(
            0,
            f3,
            SkippableUpdater.box_impl(SkippableUpdater.constructor_impl(composer)),
            composer,
            2058660585,
        )
        val rowScopeInstance = RowScopeInstance
        // 196608 is 3 shifted left by 16, which marks IconButton's sixth argument, the icon
        // content, as static. dirty and 14 forwards onBack's own change bits into IconButton's
        // first slot, so IconButton can skip when onBack is unchanged.
        IconButtonKt.IconButton(
            onBack, null, false, null, null,
            EmptyListFooter.addFriendBackIcon, composer, dirty and 14 or 196608, 30
        )
        // weight(1f, fill = true) makes the title take all width left after the back button.
        TextKt.Text__4IGK_g(
            "添加好友",
            rowScopeInstance.weight(
                Modifier.Companion, 1f,
                true
            ),
            0L,
            TextUnitKt.getSp(18),
            null,
            FontWeight.SemiBold,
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
            199686,
            0,
            131028,
        )
        // These four calls close, in reverse order, the row's content group, its layout node and
        // the groups opened for the row. Each start needs exactly one matching end, or the
        // composer's group structure goes out of step for everything emitted after this point.
        composer.endReplaceableGroup()
        composer.endNode()
        composer.endReplaceableGroup()
        composer.endReplaceableGroup()
        // Search row: full width, 16dp horizontal padding and no vertical padding.
        val modifier3 = PaddingKt.padding_VpY3zN4(
            SizeKt.fillMaxWidth(Modifier.Companion, 1f), Dp.constructor_impl(16f), 0f
        )
        val centerVertically2 = Alignment.Companion.CenterVertically
        composer.startReplaceableGroup(693286680)
        val rowMeasurePolicy2 = androidx.compose.foundation.text.a_2.k(
            Arrangement, centerVertically2,
            composer, 48, -1323940314,
        )
        val currentCompositeKeyHash3 = ComposablesKt.getCurrentCompositeKeyHash(composer, 0)
        val currentCompositionLocalMap3 = composer.currentCompositionLocalMap
        val constructor3 = ComposeUiNode.Companion.Constructor
        val f5 = LayoutKt.modifierMaterializerOf(modifier3)
        if (!(composer.applier is Applier<*>)) {
            ComposablesKt.invalidApplier()
        }
        composer.startReusableNode()
        (if (composer.inserting) {
            composer.createNode(constructor3)
        } else {
            composer.useNode()
        })
        val composer4 = Updater.constructor_impl(composer)
        val f6 = ComposeNodeHelper.applyNodeProperties(
            ComposeUiNode.Companion,
            composer4,
            rowMeasurePolicy2,
            composer4,
            currentCompositionLocalMap3,
        )
        if (composer4.inserting || composer4.rememberedValue() != currentCompositeKeyHash3) {
            ComposeNodeHelper.applyCompositeKeyHash(
                currentCompositeKeyHash3,
                composer4,
                currentCompositeKeyHash3,
                f6,
            )
        }
        ComposeNodeHelper.materializeModifier(
            0,
            f5,
            SkippableUpdater.box_impl(SkippableUpdater.constructor_impl(composer)),
            composer,
            2058660585,
        )
        val value = mutableState.value
        val shape = RoundedCornerShapeKt.RoundedCornerShape_0680j_4(Dp.constructor_impl(14f))
        val modifier4 = rowScopeInstance.weight(Modifier.Companion, 1f, true)
        // The setter for the first field is remembered once, so OutlinedTextField receives the
        // same function instance on every pass. A fresh lambda each time would count as a changed
        // argument and force the field to recompose.
        composer.startReplaceableGroup(485621303)
        var rememberedValue13 = composer.rememberedValue()
        if (rememberedValue13 == Composer.Companion.Empty) {
            val stateValueSetter = StateValueSetter(mutableState, 8)
            composer.updateRememberedValue(stateValueSetter)
            rememberedValue13 = stateValueSetter
        }
        composer.endReplaceableGroup()
        // The last int, 6160248, has bits 0-2, 7, 17 and 21 clear. So only value, onValueChange,
        // modifier, placeholder, singleLine = true and the 14dp rounded shape are taken from this
        // call. The false, 0 and null entries at flagged positions are replaced by
        // OutlinedTextField's own defaults.
        OutlinedTextFieldKt.OutlinedTextField(
            value,
            rememberedValue13 as Function1<String, Unit>?,
            modifier4,
            false,
            false,
            null,
            null,
            EmptyListFooter.searchPlaceholder,
            null,
            null,
            null,
            null,
            null,
            false,
            null,
            null,
            null,
            true,
            0,
            0,
            null,
            shape,
            null,
            composer,
            12582960,
            12582912,
            0,
            6160248,
        )
        // An 8dp gap separates the weighted field from the search button at the row's end.
        SpacerKt.Spacer(SizeKt.width_3ABfNKs(Modifier.Companion, Dp.constructor_impl(8f)), composer, 6)
        // The click handler is a StateActions built with the scope, the first field's text, the
        // busy flag and the list state. It is created on each pass rather than remembered. 196608
        // again marks the icon content as static.
        IconButtonKt.IconButton(
            StateActions(coroutineScope, mutableState, mutableState4, mutableState3, 2),
            null, false, null, null, EmptyListFooter.searchIcon, composer, 196608, 30
        )
        // Closes the search row's content, node and groups in reverse order, matching the header
        // row.
        composer.endReplaceableGroup()
        composer.endNode()
        composer.endReplaceableGroup()
        composer.endReplaceableGroup()
        val value1 = mutableState2.value
        val shape1 = RoundedCornerShapeKt.RoundedCornerShape_0680j_4(Dp.constructor_impl(14f))
        val modifier5 = ComposeUtils.paddingAndStartGroup(
            6f, SizeKt.fillMaxWidth(Modifier.Companion, 1f),
            Dp.constructor_impl(16f), composer, -1849067002
        )
        // Same remember-once pattern as the first field. This setter is bound to the second
        // field's text holder.
        var rememberedValue14 = composer.rememberedValue()
        if (rememberedValue14 == Composer.Companion.Empty) {
            val stateValueSetter2 = StateValueSetter(mutableState2, 9)
            composer.updateRememberedValue(stateValueSetter2)
            rememberedValue14 = stateValueSetter2
        }
        composer.endReplaceableGroup()
        // The default mask 6160248 is the same as for the first field, so this field also keeps
        // only placeholder, singleLine and shape from the arguments.
        OutlinedTextFieldKt.OutlinedTextField(
            value1,
            rememberedValue14 as Function1<String, Unit>?,
            modifier5,
            false,
            false,
            null,
            null,
            EmptyListFooter.messagePlaceholder,
            null,
            null,
            null,
            null,
            null,
            false,
            null,
            null,
            null,
            true,
            0,
            0,
            null,
            shape1,
            null,
            composer,
            12583344,
            12582912,
            0,
            6160248,
        )
        // The optional hint box sits in its own replaceable group. This keeps the following
        // LazyColumn at a stable position in the slot table whether or not the box is emitted.
        composer.startReplaceableGroup(-1849057482)
        // Progress hint while a search is running
        if ((mutableState4.value as Boolean) == true) {
            // Hint box: full width, 30dp padding on all sides, content centered by the box measure
            // policy.
            val modifier7 = PaddingKt.padding_3ABfNKs(
                SizeKt.fillMaxWidth(
                    Modifier.Companion,
                    1f,
                ), Dp.constructor_impl(30f),
            )
            val alignment = Alignment.Companion.Center
            composer.startReplaceableGroup(733328855)
            val boxMeasurePolicy = BoxKt.rememberBoxMeasurePolicy(alignment, false, composer, 6)
            composer.startReplaceableGroup(-1323940314)
            val currentCompositeKeyHash4 = ComposablesKt.getCurrentCompositeKeyHash(composer, 0)
            val currentCompositionLocalMap4 = composer.currentCompositionLocalMap
            val constructor4 = ComposeUiNode.Companion.Constructor
            val f7 = LayoutKt.modifierMaterializerOf(modifier7)
            if (!(composer.applier is Applier<*>)) {
                ComposablesKt.invalidApplier()
            }
            composer.startReusableNode()
            (if (composer.inserting) {
                composer.createNode(constructor4)
            } else {
                composer.useNode()
            })
            val composer5 = Updater.constructor_impl(composer)
            val f22 = ComposeNodeHelper.applyNodeProperties(
                ComposeUiNode.Companion,
                composer5,
                boxMeasurePolicy,
                composer5,
                currentCompositionLocalMap4,
            )
            if (composer5.inserting || composer5.rememberedValue() != currentCompositeKeyHash4) {
                ComposeNodeHelper.applyCompositeKeyHash(
                    currentCompositeKeyHash4,
                    composer5,
                    currentCompositeKeyHash4,
                    f22,
                )
            }
            ComposeNodeHelper.materializeModifier(
                0,
                f7,
                SkippableUpdater.box_impl(SkippableUpdater.constructor_impl(composer)),
                composer,
                2058660585,
            )
            // The hint text is 13sp in onSurfaceVariant taken from the current MaterialTheme color
            // scheme. 131058 leaves the color and font size arguments as given.
            TextKt.Text__4IGK_g(
                "搜索中…", null,
                MaterialTheme.getColorScheme(composer, MaterialTheme.`$stable`).getOnSurfaceVariant_0d7_KjU(),
                TextUnitKt.getSp(13), null, null, null, 0L, null, null,
                0L, 0, false, 0, 0, null, null, composer, 3078, 0, 131058,
            )
            androidx.compose.foundation.text.a_2.y(composer)
        }
        composer.endReplaceableGroup()
        // The list fills the rest of the column. padding_qDBjuR0 takes start, top, end and bottom,
        // so only a 10dp top gap is added.
        val modifier6 =
            PaddingKt.padding_qDBjuR0(
                SizeKt.fillMaxSize(Modifier.Companion, 1f), 0f, Dp.constructor_impl(10f), 0f, 0f
            )
        // LazyListBuilder receives the scope and all five states, so its rows work on the same
        // values the fields and the search button use. 254 leaves only the modifier and content as
        // given and defaults the rest.
        LazyDslKt.LazyColumn(
            modifier6, null, null, false, null, null, null, false,
            LazyListBuilder(
                coroutineScope, mutableState3, mutableState4, mutableState, mutableState5,
                mutableState2,
            ), composer, 6, 254,
        )
        if (androidx.compose.foundation.text.a_2.D(composer)) {
            traceEventEnd()
        }
    }
    // endRestartGroup returns null when the body read no observable state. Otherwise the runtime
    // re-invokes this function through SocialComposableLambda with the original onBack, onOpenChat
    // and changed.
    val endRestartGroup = composer.endRestartGroup()
    if (endRestartGroup != null) {
        endRestartGroup.updateScope(
            SocialComposableLambda(
                onBack,
                onOpenChat,
                changed,
                1,
            )
        )
    }
}

/**
 * Lists friends from SocialDb, filtered by a query held in state, under a header with an add
 * button and an optional back button. Three nullable states drive three dialogs: a friend card, a
 * remark editor and a report dialog. The list content and the card dialog get these states so they
 * can switch between them. statusBarPadding decides both the status-bar inset and whether a back
 * button or a spacer leads the header.
 */
fun contactsScreen(
    onBack: () -> Unit,
    onAddFriend: () -> Unit,
    onOpenRequests: () -> Unit,
    onOpenChat: Function2<*, *, *>,
    statusBarPadding: Boolean,
    onOpenDetail: () -> Unit,
    composer: Composer,
    changed: Int,
    changed2: Int,
) {
    // A mutable copy, because an omitted statusBarPadding is replaced by its default further down.
    var withStatusBar = statusBarPadding
    val composer = composer.startRestartGroup(-59076354)
    var dirty =
        if ((changed and 14) == 0) (if (composer.changedInstance(onBack)) 4 else 2) or changed else changed
    // Each later parameter takes the next three-bit slot: onAddFriend uses 16/32, onOpenRequests
    // 128/256 and onOpenChat 1024/2048. The lower value means same and the higher means changed,
    // whenever the caller left the slot uncertain.
    if ((changed and 112) == 0) {
        dirty = dirty or (if (composer.changedInstance(onAddFriend)) 32 else 16)
    }
    if ((changed and 896) == 0) {
        dirty = dirty or (if (composer.changedInstance(onOpenRequests)) 256 else 128)
    }
    if ((changed and 7168) == 0) {
        dirty = dirty or (if (composer.changedInstance(onOpenChat)) 2048 else 1024)
    }
    // Bit 16 of changed2 (1 shl 4) flags statusBarPadding, the fifth parameter, as omitted. Its
    // slot is then set to 24576 (8192 + 16384, static) instead of being compared, and the value is
    // forced to true below.
    val statusBarDefault = changed2 and 16
    if (statusBarDefault != 0) {
        dirty = dirty or 24576
    } else if ((57344 and changed) == 0) {
        dirty = dirty or (if (composer.changed(statusBarPadding)) 16384 else 8192)
    }
    // onOpenDetail, the sixth parameter, uses 65536 for same and 131072 for changed.
    val dirty2 = if ((458752 and changed) == 0) {
        dirty or (if (composer.changedInstance(onOpenDetail)) 131072 else 65536)
    } else dirty
    // 374491 keeps every slot bit except the six 'changed' bits (4, 32, 256, 2048, 16384, 131072).
    // 74898 is 2 + 16 + 128 + 1024 + 8192 + 65536, the 'same' pattern for all six parameters. A
    // static slot (both bits set) also passes the mask, so the body is skipped only when no
    // argument changed, no force bit is set and the composer is skipping.
    if ((374491 and dirty2) == 74898 && composer.skipping) {
        composer.skipToGroupEnd()
    } else {
        // The default is resolved only on the path that runs the body. A skipped pass keeps the
        // previous layout anyway.
        if (statusBarDefault != 0) {
            withStatusBar = true
        }
        if (isTraceInProgress()) traceEventStart(
            -59076354, dirty2, -1,
            "com.dalvanix.wanxiang.ui.screens.social.ContactsScreen (Contacts.kt:67)",
        )
        // The Android Context is read from LocalContext and used only to obtain SocialDb.
        val context: Context = composer.consume(AndroidCompositionLocals_androidKt.getLocalContext())
        // The SocialDb handle is fetched from the context on first composition and reused on every
        // later pass, instead of calling SocialDb.get each recomposition.
        composer.startReplaceableGroup(585136505)
        val rememberedValue = composer.rememberedValue()
        val rememberedValue2 = if (rememberedValue == Composer.Companion.Empty) {
            val socialDb = SocialDb.Companion.get(context)
            composer.updateRememberedValue(socialDb)
            socialDb
        } else {
            rememberedValue
        }
        val socialDb2 = rememberedValue2 as SocialDb
        // The friends Flow is created once and remembered. Building it inside the call each time
        // would hand collectAsState a new Flow and restart collection on every pass.
        var rememberedValue4 = androidx.compose.ui.graphics.d_2.h(composer, 585138106)
        if (rememberedValue4 == Composer.Companion.Empty) {
            val rememberedValue5 = socialDb2.dao().friends()
            composer.updateRememberedValue(rememberedValue5)
            rememberedValue4 = rememberedValue5
        }
        composer.endReplaceableGroup()
        // collectAsState starts with an empty list, so the first frame shows no friends until the
        // Flow emits. Its value is then read on each pass as state.value.
        val state = SnapshotStateKt.collectAsState(
            rememberedValue4 as Flow<List<FriendEntity>>,
            emptyList<FriendEntity>(), null, composer, 56, 2,
        )
        // Scope bound to the composition, cancelled when the screen is forgotten. Only the card
        // dialog content and the edit dialog content receive it.
        val rememberedValue6 =
            ComposeNodeHelper.startGroupsAndGetRemembered(773894976, composer, -492369756)
        val rememberedValue7 = (if (rememberedValue6 == Composer.Companion.Empty) {
            ComposeNodeHelper.rememberScopeCanceller(
                EffectsKt.createCompositionCoroutineScope(EmptyCoroutineContext, composer),
                composer,
            )
        } else {
            rememberedValue6
        } as CompositionScopedCoroutineScopeCanceller)
        composer.endReplaceableGroup()
        val coroutineScope = ComposeNodeHelper.coroutineScopeAndStartGroup(rememberedValue7, composer, 585142475)
        var rememberedValue8 = composer.rememberedValue()
        if (rememberedValue8 == Composer.Companion.Empty) {
            val mutableStateOf = mutableStateOf<FriendEntity?>(null)
            composer.updateRememberedValue(mutableStateOf)
            rememberedValue8 = mutableStateOf
        }
        // Friend whose edit dialog is open; null hides that dialog. FriendListContent2 and
        // FriendCardContent both receive this holder.
        val mutableState = rememberedValue8 as MutableState<FriendEntity?>
        var rememberedValue10 = androidx.compose.ui.graphics.d_2.h(composer, 585144843)
        if (rememberedValue10 == Composer.Companion.Empty) {
            val mutableStateOf2 = mutableStateOf<FriendEntity?>(null)
            composer.updateRememberedValue(mutableStateOf2)
            rememberedValue10 = mutableStateOf2
        }
        // Friend whose card dialog is open; null hides it. FriendListContent2, FriendCardContent
        // and the dismiss action all receive this holder.
        val mutableState2 = rememberedValue10 as MutableState<FriendEntity?>
        var rememberedValue12 = androidx.compose.ui.graphics.d_2.h(composer, 585147475)
        if (rememberedValue12 == Composer.Companion.Empty) {
            val mutableStateOf3 = mutableStateOf<Pair<*, *>?>(null)
            composer.updateRememberedValue(mutableStateOf3)
            rememberedValue12 = mutableStateOf3
        }
        // Report target as a Pair whose two parts are read as nullable strings for reportDialog;
        // null hides it. Only FriendCardContent and the report dismiss action receive this holder.
        val mutableState3 = rememberedValue12 as MutableState<Pair<*, *>?>
        var rememberedValue14 = androidx.compose.ui.graphics.d_2.h(composer, 585150266)
        if (rememberedValue14 == Composer.Companion.Empty) {
            val mutableStateOf4 = mutableStateOf("")
            composer.updateRememberedValue(mutableStateOf4)
            rememberedValue14 = mutableStateOf4
        }
        composer.endReplaceableGroup()
        // Search query text. FriendListContent2 receives the holder, and the filter below reads
        // its value.
        val mutableState4 = rememberedValue14 as MutableState<String>
        val list = state.value
        val value5 = mutableState4.value
        composer.startReplaceableGroup(585152231)
        // changed() on both keys means a new Flow emission or a new query recomputes the filtered
        // list; otherwise the cached result is reused. Example: the query ' LEA ' trims to 'LEA'
        // and, ignoring case, keeps a friend whose remark is 'Colleague'. A query of only spaces
        // trims to empty and returns the whole list.
        val changed4 = composer.changed(list) or composer.changed(value5)
        var rememberedValue16 = composer.rememberedValue()
        if (changed4 || rememberedValue16 == Composer.Companion.Empty) {
            val obj = (mutableState4.value as CharSequence).trim().toString()
            // Filters the friends by nickname, remark or wxid
            rememberedValue16 =
                if (obj.isBlank()) state.value
                else run {
                    val list2: Iterable<*> = state.value
                    val arrayList = ArrayList<Any?>()
                    val iterator2 = list2.iterator()
                    while (true) {
                        if (!iterator2.hasNext()) {
                            break
                        }
                        val next2 = iterator2.next()
                        val friendEntity = next2 as FriendEntity
                        if (friendEntity.nickname.contains(obj, true) ||
                            friendEntity.remark.contains(obj, true) ||
                            friendEntity.wxid.contains(obj, true)
                        ) {
                            arrayList.add(next2)
                        }
                    }
                    arrayList
                }
            composer.updateRememberedValue(rememberedValue16)
        }
        // When the query is blank this is the same list instance as state.value. Otherwise it is a
        // new ArrayList keeping the Flow's order.
        val list3 = rememberedValue16 as List<FriendEntity>
        composer.endReplaceableGroup()
        var modifier = SizeKt.fillMaxSize(Modifier.Companion, 1f)
        // The status-bar inset is chained onto fillMaxSize only when withStatusBar is true. The
        // same flag later chooses between a back button and a 14dp spacer in the header.
        if (withStatusBar) {
            modifier = modifier.then(WindowInsetsPadding_androidKt.statusBarsPadding(Modifier.Companion))
        }
        composer.startReplaceableGroup(-483455358)
        val columnMeasurePolicy =
            androidx.compose.foundation.text.a_2.n(
                Alignment.Companion,
                Arrangement.Top,
                composer,
                0,
                -1323940314,
            )
        val currentCompositeKeyHash = ComposablesKt.getCurrentCompositeKeyHash(composer, 0)
        val currentCompositionLocalMap = composer.currentCompositionLocalMap
        val constructor = ComposeUiNode.Companion.Constructor
        val f = LayoutKt.modifierMaterializerOf(modifier)
        if (!(composer.applier is Applier<*>)) {
            ComposablesKt.invalidApplier()
        }
        composer.startReusableNode()
        (if (composer.inserting) {
            composer.createNode(constructor)
        } else {
            composer.useNode()
        })
        val composer2 = Updater.constructor_impl(composer)
        val f2 = ComposeNodeHelper.applyNodeProperties(
            ComposeUiNode.Companion,
            composer2,
            columnMeasurePolicy,
            composer2,
            currentCompositionLocalMap,
        )
        if (composer2.inserting || composer2.rememberedValue() != currentCompositeKeyHash) {
            ComposeNodeHelper.applyCompositeKeyHash(
                currentCompositeKeyHash,
                composer2,
                currentCompositeKeyHash,
                f2,
            )
        }
        ComposeNodeHelper.materializeModifier(
            0,
            f,
            SkippableUpdater.box_impl(SkippableUpdater.constructor_impl(composer)),
            composer,
            2058660585,
        )
        // Header row with the same full width, 4dp horizontal and 6dp vertical padding as the
        // other screens.
        val rowModifier = PaddingKt.padding_VpY3zN4(
            SizeKt.fillMaxWidth(Modifier.Companion, 1f), Dp.constructor_impl(4f), Dp.constructor_impl(6f)
        )
        val centerVertically = Alignment.Companion.CenterVertically
        composer.startReplaceableGroup(693286680)
        val rowMeasurePolicy = androidx.compose.foundation.text.a_2.k(
            Arrangement,
            centerVertically, composer, 48, -1323940314,
        )
        val currentCompositeKeyHash2 = ComposablesKt.getCurrentCompositeKeyHash(composer, 0)
        val currentCompositionLocalMap2 = composer.currentCompositionLocalMap
        val constructor2 = ComposeUiNode.Companion.Constructor
        val f3 = LayoutKt.modifierMaterializerOf(rowModifier)
        if (!(composer.applier is Applier<*>)) {
            ComposablesKt.invalidApplier()
        }
        composer.startReusableNode()
        (if (composer.inserting) {
            composer.createNode(constructor2)
        } else {
            composer.useNode()
        })
        val composer3 = Updater.constructor_impl(composer)
        val f4 = ComposeNodeHelper.applyNodeProperties(
            ComposeUiNode.Companion,
            composer3,
            rowMeasurePolicy,
            composer3,
            currentCompositionLocalMap2,
        )
        if (composer3.inserting || composer3.rememberedValue() != currentCompositeKeyHash2) {
            ComposeNodeHelper.applyCompositeKeyHash(
                currentCompositeKeyHash2,
                composer3,
                currentCompositeKeyHash2,
                f4,
            )
        }
        ComposeNodeHelper.materializeModifier(
            0,
            f3,
            SkippableUpdater.box_impl(SkippableUpdater.constructor_impl(composer)),
            composer,
            2058660585,
        )
        val rowScopeInstance = RowScopeInstance
        // The two branches use different group keys, so flipping the flag swaps one subtree for
        // the other instead of reusing the same slots for a button and a spacer.
        if (withStatusBar) {
            composer.startReplaceableGroup(2079203929)
            IconButtonKt.IconButton(
                onBack, null, false, null, null, EmptyListFooter.contactsBackIcon, composer,
                dirty2 and 14 or 196608, 30
            )
            composer.endReplaceableGroup()
        } else {
            composer.startReplaceableGroup(2079319404)
            SpacerKt.Spacer(SizeKt.width_3ABfNKs(Modifier.Companion, Dp.constructor_impl(14f)), composer, 6)
            composer.endReplaceableGroup()
        }
        // The weighted title pushes the add button to the row's end.
        TextKt.Text__4IGK_g(
            "通讯录", rowScopeInstance.weight(
                Modifier.Companion, 1f, true
            ),
            0L, TextUnitKt.getSp(18), null, FontWeight.SemiBold, null, 0L,
            null, null, 0L, 0, false, 0, 0, null, null, composer, 199686,
            0, 131028,
        )
        // (dirty2 shr 3) and 14 moves onAddFriend's slot (bits 4-6) into IconButton's first slot.
        // A changed onAddFriend contributes 32, and 32 shr 3 = 4, which IconButton reads as
        // changed.
        IconButtonKt.IconButton(
            onAddFriend, null, false, null, null, EmptyListFooter.addFriendIcon, composer,
            (dirty2 shr 3) and 14 or 196608, 30
        )
        composer.endReplaceableGroup()
        composer.endNode()
        composer.endReplaceableGroup()
        composer.endReplaceableGroup()
        // FriendListContent2 gets the filtered list, the navigation callbacks, the query holder
        // and both friend holders. Its items and the dialogs below therefore share the same
        // states.
        LazyDslKt.LazyColumn(
            SizeKt.fillMaxSize(
                Modifier.Companion,
                1f,
            ), null, null, false, null, null, null, false,
            FriendListContent2(
                list3,
                onOpenDetail,
                onOpenRequests,
                mutableState4,
                onAddFriend,
                mutableState2,
                mutableState,
            ), composer, 6, 254,
        )
        // Closes the Column's content, node and groups. The dialogs below are emitted outside the
        // Column.
        composer.endReplaceableGroup()
        composer.endNode()
        composer.endReplaceableGroup()
        composer.endReplaceableGroup()
        // The card dialog appears while the card state holds a friend. The friend read here is
        // captured by FriendCardContent for this pass.
        val friendEntity = mutableState2.value
        composer.startReplaceableGroup(585333501)
        if (friendEntity != null) {
            composer.startReplaceableGroup(425983570)
            var rememberedValue18 = composer.rememberedValue()
            val mutableStateOf5 = mutableState2
            if (rememberedValue18 == Composer.Companion.Empty) {
                // The dismiss action is remembered once, built from the card state, so Dialog
                // receives a stable onDismissRequest.
                val action = StateSetterAction(mutableStateOf5, 21)
                composer.updateRememberedValue(action)
                rememberedValue18 = action
            }
            composer.endReplaceableGroup()
            // 390 = 6 + 384 marks the dismiss action (slot 0) and the content lambda (slot 2) as
            // static. The trailing 2 lets Dialog use its default properties.
            AndroidDialog_androidKt.Dialog(
                rememberedValue18 as Function0<Unit>?, null,
                ComposableLambdaKt.composableLambda(
                    composer,
                    536116227,
                    true,
                    FriendCardContent(
                        friendEntity,
                        coroutineScope,
                        mutableStateOf5,
                        onOpenChat,
                        mutableState,
                        mutableState3,
                    ),
                ), composer, 390, 2,
            )
        }
        composer.endReplaceableGroup()
        val friendEntity2 = mutableState.value
        composer.startReplaceableGroup(585393179)
        if (friendEntity2 != null) {
            val id = friendEntity2.id
            composer.startReplaceableGroup(426042437)
            // The remark state is keyed on the friend's id. Opening the editor for a different
            // friend rebuilds it from that friend's remark, while recompositions for the same
            // friend keep the text being edited.
            val changed5 = composer.changed(id)
            var rememberedValue20 = composer.rememberedValue()
            if (changed5 || rememberedValue20 == Composer.Companion.Empty) {
                val mutableStateOf6 = mutableStateOf(friendEntity2.remark)
                composer.updateRememberedValue(mutableStateOf6)
                rememberedValue20 = mutableStateOf6
            }
            val mutableState5 = rememberedValue20 as MutableState<String?>
            var rememberedValue22 = androidx.compose.ui.graphics.d_2.h(composer, 426045778)
            val mutableStateOf7 = mutableState
            if (rememberedValue22 == Composer.Companion.Empty) {
                // The dismiss action is remembered once and built from the edit state, giving the
                // Dialog a stable onDismissRequest.
                val action2 = StateSetterAction(mutableStateOf7, 22)
                composer.updateRememberedValue(action2)
                rememberedValue22 = action2
            }
            composer.endReplaceableGroup()
            // FriendEditContent receives the remark holder, the edit state, the scope and the
            // friend, with the same static flags (390) and default properties as the card dialog.
            AndroidDialog_androidKt.Dialog(
                rememberedValue22 as Function0<Unit>?, null,
                ComposableLambdaKt.composableLambda(
                    composer,
                    89718508,
                    true,
                    FriendEditContent(
                        mutableState5,
                        mutableStateOf7,
                        coroutineScope,
                        friendEntity2,
                    ),
                ), composer, 390, 2,
            )
        }
        composer.endReplaceableGroup()
        val reportTarget = mutableState3.value
        // The report dialog shows whenever the pair is set. Unlike the two dialogs above, it is
        // not wrapped in its own replaceable group.
        if (reportTarget != null) {
            val obj2 = reportTarget.first as String?
            val str = reportTarget.second as String?
            composer.startReplaceableGroup(426089105)
            var rememberedValue24 = composer.rememberedValue()
            if (rememberedValue24 == Composer.Companion.Empty) {
                val action3 = StateSetterAction(mutableState3, 24)
                composer.updateRememberedValue(action3)
                rememberedValue24 = action3
            }
            composer.endReplaceableGroup()
            // reportDialog receives the remembered dismiss action, both strings of the pair and a
            // fixed label.
            RichBubbles.reportDialog(3456, rememberedValue24 as Function0<Unit>?, composer, obj2, str, "用户")
        }
        if (isTraceInProgress()) traceEventEnd()
    }
    // The restart lambda passes withStatusBar after default resolution, together with the original
    // changed and changed2. changed2 still carries the default bit, so the value is forced to true
    // again on the next run.
    val endRestartGroup = composer.endRestartGroup()
    if (endRestartGroup != null) {
        endRestartGroup.updateScope(
            ComposableAction(
                onBack,
                onAddFriend,
                onOpenRequests,
                onOpenChat,
                withStatusBar,
                onOpenDetail,
                changed,
                changed2,
            )
        )
    }
}

/**
 * Shows a header with a back button and a list built by ChatListBuilder. Two list states, a
 * Boolean flag and a scope are remembered. A one-shot effect started through launchedOnce runs
 * StateActions with those states, and the list reads the two lists with the scope.
 */
fun friendRequestsScreen(onBack: () -> Unit, composer: Composer, changed: Int) {
    val composer = composer.startRestartGroup(871269343)
    // onBack uses slot 1-3 exactly as in addFriendScreen: 4 for changed and 2 for same.
    val dirty =
        if ((changed and 14) == 0) (if (composer.changedInstance(onBack)) 4 else 2) or changed else changed
    if ((dirty and 11) == 2 && composer.skipping) {
        composer.skipToGroupEnd()
    } else {
        if (isTraceInProgress()) traceEventStart(
            871269343, dirty, -1,
            "com.dalvanix.wanxiang.ui.screens.social.FriendRequestsScreen (Contacts.kt:368)",
        )
        // Both list states start from the same immutable empty list instance, and the flag starts
        // false.
        composer.startReplaceableGroup(316510911)
        var rememberedValue = composer.rememberedValue()
        val emptyItems = emptyList<Any?>()
        if (rememberedValue == Composer.Companion.Empty) {
            val rememberedValue2 = mutableStateOf(emptyItems)
            composer.updateRememberedValue(rememberedValue2)
            rememberedValue = rememberedValue2
        }
        val mutableState = rememberedValue as MutableState<List<Any?>>
        var rememberedValue3 = androidx.compose.ui.graphics.d_2.h(composer, 316514303)
        if (rememberedValue3 == Composer.Companion.Empty) {
            val mutableStateOf = mutableStateOf(emptyItems)
            composer.updateRememberedValue(mutableStateOf)
            rememberedValue3 = mutableStateOf
        }
        val mutableState2 = rememberedValue3 as MutableState<List<Any?>>
        var rememberedValue5 = androidx.compose.ui.graphics.d_2.h(composer, 316517580)
        if (rememberedValue5 == Composer.Companion.Empty) {
            val mutableStateOf2 = mutableStateOf(false)
            composer.updateRememberedValue(mutableStateOf2)
            rememberedValue5 = mutableStateOf2
        }
        // The flag is read as launchedOnce's first argument and also handed to StateActions. It is
        // not passed to the list.
        val mutableState3 = rememberedValue5 as MutableState<Boolean>
        composer.endReplaceableGroup()
        // Same composition-bound scope as in the other screens, cancelled when the screen is
        // forgotten.
        composer.startReplaceableGroup(773894976)
        composer.startReplaceableGroup(-492369756)
        val rememberedValue7 = composer.rememberedValue()
        val rememberedValue8 = if (rememberedValue7 == Composer.Companion.Empty) {
            ComposeNodeHelper.rememberScopeCanceller(
                EffectsKt.createCompositionCoroutineScope(EmptyCoroutineContext, composer),
                composer,
            )
        } else {
            rememberedValue7
        }
        composer.endReplaceableGroup()
        val coroutineScope =
            (rememberedValue8 as CompositionScopedCoroutineScopeCanceller).coroutineScope
        composer.endReplaceableGroup()
        // changed = 0 leaves both of launchedOnce's slots uncertain, so it compares flag and
        // action itself. StateActions is rebuilt on each pass, so the action usually counts as
        // changed.
        launchedOnce(
            mutableState3.value as Boolean,
            StateActions(coroutineScope, mutableState, mutableState2, mutableState3, 3),
            composer,
            0,
        )
        val modifier = WindowInsetsPadding_androidKt.statusBarsPadding(
            SizeKt.fillMaxSize(
                Modifier.Companion,
                1f,
            )
        )
        composer.startReplaceableGroup(-483455358)
        val columnMeasurePolicy =
            androidx.compose.foundation.text.a_2.n(
                Alignment.Companion,
                Arrangement.Top,
                composer,
                0,
                -1323940314,
            )
        val currentCompositeKeyHash = ComposablesKt.getCurrentCompositeKeyHash(composer, 0)
        val currentCompositionLocalMap = composer.currentCompositionLocalMap
        val constructor = ComposeUiNode.Companion.Constructor
        val f = LayoutKt.modifierMaterializerOf(modifier)
        if (!(composer.applier is Applier<*>)) {
            ComposablesKt.invalidApplier()
        }
        composer.startReusableNode()
        (if (composer.inserting) {
            composer.createNode(constructor)
        } else {
            composer.useNode()
        })
        val composer2 = Updater.constructor_impl(composer)
        val f2 = ComposeNodeHelper.applyNodeProperties(
            ComposeUiNode.Companion,
            composer2,
            columnMeasurePolicy,
            composer2,
            currentCompositionLocalMap,
        )
        if (composer2.inserting || composer2.rememberedValue() != currentCompositeKeyHash) {
            ComposeNodeHelper.applyCompositeKeyHash(
                currentCompositeKeyHash,
                composer2,
                currentCompositeKeyHash,
                f2,
            )
        }
        ComposeNodeHelper.materializeModifier(
            0,
            f,
            SkippableUpdater.box_impl(SkippableUpdater.constructor_impl(composer)),
            composer,
            2058660585,
        )
        val modifier2 = PaddingKt.padding_VpY3zN4(
            SizeKt.fillMaxWidth(Modifier.Companion, 1f), Dp.constructor_impl(4f), Dp.constructor_impl(6f)
        )
        val centerVertically = Alignment.Companion.CenterVertically
        composer.startReplaceableGroup(693286680)
        val rowMeasurePolicy = androidx.compose.foundation.text.a_2.k(
            Arrangement,
            centerVertically, composer, 48, -1323940314,
        )
        val currentCompositeKeyHash2 = ComposablesKt.getCurrentCompositeKeyHash(composer, 0)
        val currentCompositionLocalMap2 = composer.currentCompositionLocalMap
        val constructor2 = ComposeUiNode.Companion.Constructor
        val f3 = LayoutKt.modifierMaterializerOf(modifier2)
        if (!(composer.applier is Applier<*>)) {
            ComposablesKt.invalidApplier()
        }
        composer.startReusableNode()
        (if (composer.inserting) {
            composer.createNode(constructor2)
        } else {
            composer.useNode()
        })
        val composer3 = Updater.constructor_impl(composer)
        val f4 = ComposeNodeHelper.applyNodeProperties(
            ComposeUiNode.Companion,
            composer3,
            rowMeasurePolicy,
            composer3,
            currentCompositionLocalMap2,
        )
        if (composer3.inserting || composer3.rememberedValue() != currentCompositeKeyHash2) {
            ComposeNodeHelper.applyCompositeKeyHash(
                currentCompositeKeyHash2,
                composer3,
                currentCompositeKeyHash2,
                f4,
            )
        }
        ComposeNodeHelper.materializeModifier(
            0,
            f3,
            SkippableUpdater.box_impl(SkippableUpdater.constructor_impl(composer)),
            composer,
            2058660585,
        )
        // onBack's slot is forwarded with dirty and 14. 196608 marks the icon content static.
        IconButtonKt.IconButton(
            onBack, null, false, null, null, EmptyListFooter.requestsBackIcon, composer,
            dirty and 14 or 196608, 30
        )
        // This title has no weight modifier, so it sits directly after the back button. 131030
        // differs from the other titles only by defaulting the modifier.
        TextKt.Text__4IGK_g(
            "新朋友", null, 0L, TextUnitKt.getSp(18), null, FontWeight.SemiBold, null,
            0L, null, null, 0L, 0, false, 0, 0,
            null, null, composer, 199686, 0, 131030,
        )
        composer.endReplaceableGroup()
        composer.endNode()
        composer.endReplaceableGroup()
        composer.endReplaceableGroup()
        // ChatListBuilder gets the first list, the scope and the second list.
        LazyDslKt.LazyColumn(
            SizeKt.fillMaxSize(
                Modifier.Companion,
                1f,
            ), null, null, false, null, null, null, false,
            ChatListBuilder(mutableState, coroutineScope, mutableState2), composer, 6, 254,
        )
        if (androidx.compose.foundation.text.a_2.D(composer)) {
            traceEventEnd()
        }
    }
    // The restart lambda re-invokes this screen with the original onBack and changed.
    val endRestartGroup = composer.endRestartGroup()
    if (endRestartGroup != null) {
        endRestartGroup.updateScope(RecomposeWrapper(onBack, changed, 0))
    }
}

/**
 * Starts a LaunchedEffect keyed on Unit whose block is a ContentLauncher built from flag and
 * action. Because the key never changes, the effect starts once when this call enters the
 * composition and is cancelled when it leaves.
 */
fun launchedOnce(flag: Boolean, action: StateActions, composer: Composer, changed: Int) {
    var composer = composer
    composer = composer.startRestartGroup(-1760103456)
    // flag occupies bits 1-3 (4 changed, 2 same) and action bits 4-6 (32 changed, 16 same). The
    // caller's own bits are kept when it already knew the state.
    var dirty = if ((changed and 14) == 0) {
        (if (composer.changed(flag)) 4 else 2) or changed
    } else changed
    if ((changed and 112) == 0) {
        dirty = dirty or (if (composer.changedInstance(action)) 32 else 16)
    }
    // 91 keeps the force bit plus the 'same' and unstable bits of both slots. 18 = 2 + 16 means
    // both are unchanged. Any other value, or a composer that is not skipping, runs the body.
    if (((dirty and 91) != 18) || !composer.skipping) {
        if (isTraceInProgress()) traceEventStart(
            -1760103456,
            dirty,
            -1,
            "com.dalvanix.wanxiang.ui.screens.social.LaunchedOnce (Contacts.kt:463)"
        )
        val unit = Unit
        composer.startReplaceableGroup(-1821635228)
        // The launcher is rebuilt when either slot reports changed (4 or 32) or on first
        // composition; otherwise the stored one is reused.
        val changedFlag =
            ((dirty and 14) == 4) or ((dirty and 112) == 32)
        var rememberedValue = composer.rememberedValue()
        if (changedFlag || rememberedValue == Composer.Companion.Empty) {
            rememberedValue = ContentLauncher(flag, action, null)
            composer.updateRememberedValue(rememberedValue)
        }
        // LaunchedEffect does not treat its block as a key. A launcher rebuilt later replaces the
        // remembered value but does not restart an effect already running under the Unit key.
        val contentLauncher = rememberedValue as Function2<CoroutineScope, Continuation<Unit>, Any?>
        composer.endReplaceableGroup()
        // Keyed on Unit, so the effect starts only once while this stays in the composition
        EffectsKt.LaunchedEffect(unit, contentLauncher, composer, 70)
        if (isTraceInProgress()) traceEventEnd()
    } else {
        composer.skipToGroupEnd()
    }
    // The safe call skips registration when no state was read. Otherwise the runtime can recompose
    // this function with the original flag, action and changed.
    val endRestartGroup = composer.endRestartGroup()
    endRestartGroup?.updateScope(
        ComposeContentFunction(
            flag,
            action,
            changed,
            1,
        )
    )
}
