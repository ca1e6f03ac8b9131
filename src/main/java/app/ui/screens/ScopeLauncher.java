package app.ui.screens;

import android.content.Context;

import androidx.compose.runtime.MutableState;

/**
 * Coroutine body that builds a BillSummaryLoader over the three states and hands it, with the
 * captured scope, to R1.D_2.w.
 */
public final class ScopeLauncher extends A1.j_2 implements H1.e_2 {
    public final R1.B_2 scope;
    public final Context context;
    public final MutableState loadingState;
    public final MutableState pageState;
    public final MutableState contentState;

    @Override
    public final Object invokeSuspend(Object obj) {
        z1.a_2 suspended = z1.a_2.COROUTINE_SUSPENDED;
        n2.l_2.J(obj);
        BillSummaryLoader billSummaryLoader = new BillSummaryLoader(this.context, this.loadingState, this.pageState, this.contentState, null);
        // The loader is not run inside this body. This body returns unit right after the call,
        // without waiting for anything the loader does.
        R1.D_2.w(this.scope, null, null, billSummaryLoader, 3);
        return u1.x_2.a;
    }

    public ScopeLauncher(R1.B_2 coroutineScope, Context context, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, y1.d_2 continuation) {
        super(2, continuation);
        this.scope = coroutineScope;
        this.context = context;
        this.loadingState = mutableState;
        this.pageState = mutableState2;
        this.contentState = mutableState3;
    }

    @Override
    public final y1.d_2 create(Object obj, y1.d_2 continuation) {
        R1.B_2 coroutineScope = this.scope;
        Context context = this.context;
        MutableState mutableState = this.loadingState;
        MutableState mutableState2 = this.pageState;
        MutableState mutableState3 = this.contentState;
        return new ScopeLauncher(coroutineScope, context, mutableState, mutableState2, mutableState3, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The first argument must be an R1.B_2 or the cast throws. It is not stored.
        y1.d_2 monthlyCalendarScaffold = (y1.d_2) obj2;
        ScopeLauncher scopeLauncher = (ScopeLauncher) create((R1.B_2) obj, monthlyCalendarScaffold);
        u1.x_2 unit = u1.x_2.a;
        scopeLauncher.invokeSuspend(unit);
        return unit;
    }
}
