package app.ui.screens;

import androidx.compose.runtime.MutableState;

/**
 * Coroutine body that copies initialValue into targetState unless flagState holds true. It runs
 * once and never suspends.
 */
public final class FloatStateSetter extends A1.j_2 implements H1.e_2 {
    public final float initialValue;
    public final MutableState flagState;
    public final MutableState targetState;

    @Override
    public final Object invokeSuspend(Object obj) {
        z1.a_2 suspended = z1.a_2.COROUTINE_SUSPENDED;
        n2.l_2.J(obj);
        // flagState must hold a Boolean or the cast throws. When it is true, targetState keeps its
        // current value.
        if (!((Boolean) this.flagState.getValue()).booleanValue()) {
            Float rate = Float.valueOf(this.initialValue);
            this.targetState.setValue(rate);
        }
        return u1.x_2.a;
    }

    public FloatStateSetter(float rate, MutableState mutableStateFlag, MutableState mutableStateTarget, y1.d_2 continuation) {
        super(2, continuation);
        this.initialValue = rate;
        this.flagState = mutableStateFlag;
        this.targetState = mutableStateTarget;
    }

    @Override
    public final y1.d_2 create(Object obj, y1.d_2 continuation) {
        float currentRate = this.initialValue;
        MutableState flagState = this.flagState;
        MutableState targetState = this.targetState;
        return new FloatStateSetter(currentRate, flagState, targetState, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        FloatStateSetter bookRate = (FloatStateSetter) create((R1.B_2) obj, (y1.d_2) obj2);
        u1.x_2 result = u1.x_2.a;
        bookRate.invokeSuspend(result);
        return result;
    }
}
