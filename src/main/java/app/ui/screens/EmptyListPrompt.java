package app.ui.screens;

import androidx.compose.runtime.MutableState;

import java.util.List;

/**
 * Coroutine body that starts a search with an empty query when the result list is still empty.
 */
public final class EmptyListPrompt extends A1.j_2 implements H1.e_2 {
    public final MutableState listState;
    public final R1.B_2 scope;
    public final MutableState firstState;
    public final MutableState secondState;

    @Override
    public final Object invokeSuspend(Object obj) {
        z1.a_2 suspended = z1.a_2.COROUTINE_SUSPENDED;
        n2.l_2.J(obj);
        // listState must hold a List or the cast throws. A non-empty list is left as is, so
        // results are not fetched again on each run.
        if (((List) this.listState.getValue()).isEmpty()) {
            MutableState mutableState = this.secondState;
            MusicKt.startSearch(this.scope, this.firstState, mutableState, this.listState, "");
        }
        return u1.x_2.a;
    }

    public EmptyListPrompt(MutableState mutableState, R1.B_2 coroutineScope, MutableState mutableState2, MutableState mutableState3, y1.d_2 continuation) {
        super(2, continuation);
        this.listState = mutableState;
        this.scope = coroutineScope;
        this.firstState = mutableState2;
        this.secondState = mutableState3;
    }

    @Override
    public final y1.d_2 create(Object obj, y1.d_2 continuation) {
        MutableState mutableState = this.listState;
        R1.B_2 coroutineScope = this.scope;
        MutableState mutableState2 = this.firstState;
        MutableState mutableState3 = this.secondState;
        return new EmptyListPrompt(mutableState, coroutineScope, mutableState2, mutableState3, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        y1.d_2 calendarMonthGrid = (y1.d_2) obj2;
        EmptyListPrompt modalBottomSheet = (EmptyListPrompt) create((R1.B_2) obj, calendarMonthGrid);
        u1.x_2 unit = u1.x_2.a;
        modalBottomSheet.invokeSuspend(unit);
        return unit;
    }
}
