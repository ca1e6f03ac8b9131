/*
 * Coroutine body that starts a separate job loading bill summary data into three Compose states,
 * then finishes at once without waiting for it. The job is launched in the captured scope with an
 * empty extra context and default start, so its lifetime follows that scope rather than this body.
 * invoke creates a fresh instance, runs the body with Unit and returns Unit.
 */
package app.ui.screens;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

/**
 * Coroutine body that builds a BillSummaryLoader over the three states and hands it, with the
 * captured scope, to launch.
 */
public final class ScopeLauncher extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * The scope the loader job is launched in. create passes it on as well, so a copy launches
     * into the same scope.
     */
    public final CoroutineScope scope;
    public final Context context;
    public final MutableState loadingState;
    public final MutableState pageState;
    public final MutableState contentState;

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // The lambda ignores its scope argument s and forwards only the continuation c, together
        // with the context and the three states, to BillSum.
        Function2<Object, Object, Object> billSummaryLoader = (s, c) -> BillSummaryLoaderKt.BillSum(this.context, this.loadingState, this.pageState, this.contentState, (Continuation) c);
        // launch returns at once, and any failure inside BillSum surfaces in the captured scope,
        // not in this body's result.
        BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, billSummaryLoader);
        return Unit.INSTANCE;
    }

    public ScopeLauncher(CoroutineScope coroutineScope, Context context, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, Continuation continuation) {
        super(2, continuation);
        this.scope = coroutineScope;
        this.context = context;
        this.loadingState = mutableState;
        this.pageState = mutableState2;
        this.contentState = mutableState3;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        CoroutineScope coroutineScope = this.scope;
        Context context = this.context;
        MutableState mutableState = this.loadingState;
        MutableState mutableState2 = this.pageState;
        MutableState mutableState3 = this.contentState;
        return new ScopeLauncher(coroutineScope, context, mutableState, mutableState2, mutableState3, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The first argument must be an CoroutineScope or the cast throws. It is not stored.
        Continuation monthlyCalendarScaffold = (Continuation) obj2;
        ScopeLauncher scopeLauncher = (ScopeLauncher) create((CoroutineScope) obj, monthlyCalendarScaffold);
        Unit unit = Unit.INSTANCE;
        scopeLauncher.invokeSuspend(unit);
        return unit;
    }
}
