/*
 * Coroutine body that writes a fixed float into a state unless a flag state is true. When
 * flagState holds false, initialValue is boxed and stored in targetState, and when it holds true
 * nothing changes. invoke makes a fresh instance for the caller's continuation, runs the body once
 * with Unit and returns Unit.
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

public final class FloatStateSetter extends SuspendLambda implements Function2<Object, Object, Object> {
    public final float initialValue;
    public final MutableState flagState;
    public final MutableState targetState;

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // flagState must hold a Boolean, and a null value fails on booleanValue. For example, a
        // false flag with initialValue 1.5 leaves targetState at 1.5.
        if (!((Boolean) this.flagState.getValue()).booleanValue()) {
            Float rate = Float.valueOf(this.initialValue);
            this.targetState.setValue(rate);
        }
        return Unit.INSTANCE;
    }

    public FloatStateSetter(float rate, MutableState mutableStateFlag, MutableState mutableStateTarget, Continuation continuation) {
        super(2, continuation);
        this.initialValue = rate;
        this.flagState = mutableStateFlag;
        this.targetState = mutableStateTarget;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The float is copied by value into the new instance, while the two states are shared.
        float currentRate = this.initialValue;
        MutableState flagState = this.flagState;
        MutableState targetState = this.targetState;
        return new FloatStateSetter(currentRate, flagState, targetState, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        FloatStateSetter bookRate = (FloatStateSetter) create((CoroutineScope) obj, (Continuation) obj2);
        Unit result = Unit.INSTANCE;
        bookRate.invokeSuspend(result);
        return result;
    }
}
