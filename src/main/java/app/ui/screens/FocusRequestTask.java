package app.ui.screens;

import androidx.compose.ui.focus.FocusRequester;

/**
 * 请求焦点的协程 Lambda。
 * <p>
 * 调用 {@link FocusRequester#requestFocus()}，抛出的异常会被吞掉。
 * </p>
 *
 * @param focusRequester 用于请求焦点的 FocusRequester
 */
public final class FocusRequestTask extends A1.j_2 implements H1.e_2 {
    /**
     * Set only by create; instances made by the constructor alone leave it null.
     */
    public Object scope;
    public final FocusRequester $focusRequester;

    public FocusRequestTask(final FocusRequester $focusRequester, final y1.d_2 completion) {
        super(2, completion);
        this.$focusRequester = $focusRequester;
    }

    @Override
    public final y1.d_2 create(final Object value, final y1.d_2 completion) {
        FocusRequestTask task = new FocusRequestTask(this.$focusRequester, completion);
        task.scope = value;
        return task;
    }

    @Override
    public final Object invoke(final Object p1, final Object p2) {
        FocusRequestTask task = (FocusRequestTask) create((R1.B_2) p1, (y1.d_2) p2);
        u1.x_2 unit = u1.x_2.a;
        // Result dropped; callers always get unit.
        task.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(final Object $result) {
        z1.a_2 suspended = z1.a_2.COROUTINE_SUSPENDED;
        n2.l_2.J($result);
        R1.B_2 coroutineScope = (R1.B_2) this.scope;
        FocusRequester focusRequester = this.$focusRequester;
        // requestFocus throws if the requester is not attached yet. Any throwable is caught here
        // and passed to one handler call.
        try {
            focusRequester.requestFocus();
        }
        catch (final Throwable t) {
            n2.l_2.h(t);
        }
        return u1.x_2.a;
    }
}
