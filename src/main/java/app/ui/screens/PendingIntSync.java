/*
 * Coroutine body that moves a pending index from a static field into a Compose state. If
 * pending.Closeables.pendingIndex is set, its int value is boxed into intState and the field is
 * cleared, so a second run finds null and does nothing. invoke creates a fresh instance, runs the
 * body with Unit and returns Unit.
 */
package app.ui.screens;

import androidx.compose.runtime.MutableState;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class PendingIntSync extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MutableState intState;

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // Consume the pending value once.
        Number num = pending.Closeables.pendingIndex;
        if (num != null) {
            // Any Number is narrowed with intValue, so a fractional value loses its fraction: 2.7
            // becomes 2.
            Integer boxInt = Integer.valueOf(num.intValue());
            this.intState.setValue(boxInt);
            // The field is cleared only after the state write, so the index is kept if setValue
            // throws.
            pending.Closeables.pendingIndex = null;
        }
        return Unit.INSTANCE;
    }

    public PendingIntSync(MutableState mutableState, Continuation continuation) {
        super(2, continuation);
        this.intState = mutableState;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new PendingIntSync(this.intState, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Continuation calendarMonthGrid = (Continuation) obj2;
        PendingIntSync syncScopeTask = (PendingIntSync) create((CoroutineScope) obj, calendarMonthGrid);
        Unit unit = Unit.INSTANCE;
        syncScopeTask.invokeSuspend(unit);
        return unit;
    }
}
