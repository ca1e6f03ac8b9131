/*
 * Coroutine body that starts a search with an empty query when the shown list is empty. It reads
 * the list from listState and, only when that list is empty, hands the scope and the three states
 * to MusicKt.startSearch. invoke creates a fresh instance for the caller's continuation, runs the
 * body with Unit and always returns Unit.
 */
package app.ui.screens;

import androidx.compose.runtime.MutableState;

import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class EmptyListPrompt extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MutableState listState;
    public final CoroutineScope scope;
    public final MutableState firstState;
    public final MutableState secondState;

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // listState must hold a List: a null value fails on isEmpty, and any other type fails the
        // cast. A non-empty list leaves every state unchanged.
        if (((List) this.listState.getValue()).isEmpty()) {
            MutableState mutableState = this.secondState;
            // The states are passed as firstState, secondState, then listState, followed by an
            // empty string.
            MusicKt.startSearch(this.scope, this.firstState, mutableState, this.listState, "");
        }
        return Unit.INSTANCE;
    }

    public EmptyListPrompt(MutableState mutableState, CoroutineScope coroutineScope, MutableState mutableState2, MutableState mutableState3, Continuation continuation) {
        super(2, continuation);
        this.listState = mutableState;
        this.scope = coroutineScope;
        this.firstState = mutableState2;
        this.secondState = mutableState3;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        MutableState mutableState = this.listState;
        CoroutineScope coroutineScope = this.scope;
        MutableState mutableState2 = this.firstState;
        MutableState mutableState3 = this.secondState;
        return new EmptyListPrompt(mutableState, coroutineScope, mutableState2, mutableState3, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Continuation calendarMonthGrid = (Continuation) obj2;
        EmptyListPrompt modalBottomSheet = (EmptyListPrompt) create((CoroutineScope) obj, calendarMonthGrid);
        Unit unit = Unit.INSTANCE;
        // The body's return value is discarded, and Unit is returned regardless.
        modalBottomSheet.invokeSuspend(unit);
        return unit;
    }
}
