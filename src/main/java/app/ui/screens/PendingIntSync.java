package app.ui.screens;

import androidx.compose.runtime.MutableState;

/**
 * Coroutine body that moves a pending index from the shared Closeables slot into intState.
 */
public final class PendingIntSync extends A1.j_2 implements H1.e_2 {
    public final MutableState intState;

    @Override
    public final Object invokeSuspend(Object obj) {
        z1.a_2 suspended = z1.a_2.COROUTINE_SUSPENDED;
        n2.l_2.J(obj);
        // Consume the pending value once.
        Number num = pending.Closeables.pendingIndex;
        // A null slot means nothing is pending, and intState keeps its value.
        if (num != null) {
            Integer boxInt = Integer.valueOf(num.intValue());
            this.intState.setValue(boxInt);
            // The slot is cleared only after intState is set. A later run then leaves intState
            // alone until a new index is stored.
            pending.Closeables.pendingIndex = null;
        }
        return u1.x_2.a;
    }

    public PendingIntSync(MutableState mutableState, y1.d_2 continuation) {
        super(2, continuation);
        this.intState = mutableState;
    }

    @Override
    public final y1.d_2 create(Object obj, y1.d_2 continuation) {
        return new PendingIntSync(this.intState, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        y1.d_2 calendarMonthGrid = (y1.d_2) obj2;
        PendingIntSync syncScopeTask = (PendingIntSync) create((R1.B_2) obj, calendarMonthGrid);
        u1.x_2 unit = u1.x_2.a;
        syncScopeTask.invokeSuspend(unit);
        return unit;
    }
}
