/*
 * Coroutine body that asks a FocusRequester for focus once. create stores the launching scope in
 * scope before the body runs, and invoke executes the body on that fresh copy and returns Unit.
 */
package app.ui.screens;

import androidx.compose.ui.focus.FocusRequester;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * 请求焦点的协程 Lambda。
 * <p>
 * 调用 {@link FocusRequester#requestFocus()}，抛出的异常会被吞掉。
 * </p>
 *
 * @param focusRequester 用于请求焦点的 FocusRequester
 */
public final class FocusRequestTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    /**
     * Requester supplied by the composable; create copies it into each new instance.
     */
    public final FocusRequester $focusRequester;

    public FocusRequestTask(final FocusRequester $focusRequester, final Continuation completion) {
        super(2, completion);
        this.$focusRequester = $focusRequester;
    }

    @Override
    public final Continuation create(final Object value, final Continuation completion) {
        FocusRequestTask task = new FocusRequestTask(this.$focusRequester, completion);
        task.scope = value;
        return task;
    }

    @Override
    public final Object invoke(final Object p1, final Object p2) {
        FocusRequestTask task = (FocusRequestTask) create((CoroutineScope) p1, (Continuation) p2);
        Unit unit = Unit.INSTANCE;
        task.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(final Object $result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure($result);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        FocusRequester focusRequester = this.$focusRequester;
        // Any throwable from requestFocus, for example when the requester is not yet attached to a
        // focusable node, is caught here, so the coroutine completes normally with Unit instead of
        // failing its scope.
        try {
            focusRequester.requestFocus();
        }
        catch (final Throwable t) {
            ResultKt.createFailure(t);
        }
        return Unit.INSTANCE;
    }
}
