package app.ui.screens;

import android.content.Context;

import com.dalvanix.wanxiang.core.TodoReminderScheduler;
import com.dalvanix.wanxiang.data.AppData;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * 将 {@link AppData#getTodos()} 的当前状态交给 {@link TodoReminderScheduler#sync} 的协程 Lambda。
 * <p>
 * 同步过程中抛出的异常会被吞掉。
 * </p>
 *
 * @see com.dalvanix.wanxiang.core.TodoReminderScheduler#sync
 */
public final class TodoReminderSync extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AppData $appData;
    public final Context $context;
    public Object scope;

    public TodoReminderSync(Context $context, AppData $appData, Continuation completion) {
        super(2, completion);
        this.$context = $context;
        this.$appData = $appData;
    }

    @Override
    public final Continuation create(Object scope, Continuation completion) {
        TodoReminderSync task = new TodoReminderSync(this.$context, this.$appData, completion);
        task.scope = scope;
        return task;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        TodoReminderSync task = (TodoReminderSync) create((CoroutineScope) p1, (Continuation) p2);
        Unit unit = Unit.INSTANCE;
        task.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure($result);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        Context context = this.$context;
        AppData appData = this.$appData;
        try {
            // getTodos is called inside the try, so a throw while reading the list is caught as
            // well as one from sync itself; in either case the coroutine still finishes with Unit
            // rather than failing.
            TodoReminderScheduler.INSTANCE.sync(context, appData.getTodos());
        }
        catch (Throwable up) {
            ResultKt.createFailure(up);
        }
        return Unit.INSTANCE;
    }
}
