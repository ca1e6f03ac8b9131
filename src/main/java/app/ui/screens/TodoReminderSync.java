package app.ui.screens;

import android.content.Context;

import com.dalvanix.wanxiang.core.TodoReminderScheduler;
import com.dalvanix.wanxiang.data.AppData;

/**
 * 将 {@link AppData#getTodos()} 的当前状态交给 {@link TodoReminderScheduler#sync} 的协程 Lambda。
 * <p>
 * 同步过程中抛出的异常会被吞掉。
 * </p>
 *
 * @see com.dalvanix.wanxiang.core.TodoReminderScheduler#sync
 */
public final class TodoReminderSync extends A1.j_2 implements H1.e_2 {
    public final AppData $appData;
    public final Context $context;
    /**
     * Set only by create; instances made by the constructor alone leave it null.
     */
    public Object scope;

    public TodoReminderSync(Context $context, AppData $appData, y1.d_2 completion) {
        super(2, completion);
        this.$context = $context;
        this.$appData = $appData;
    }

    @Override
    public final y1.d_2 create(Object scope, y1.d_2 completion) {
        TodoReminderSync task = new TodoReminderSync(this.$context, this.$appData, completion);
        task.scope = scope;
        return task;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        TodoReminderSync task = (TodoReminderSync) create((R1.B_2) p1, (y1.d_2) p2);
        u1.x_2 unit = u1.x_2.a;
        // The invokeSuspend result is dropped; the caller always gets the unit value.
        task.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        z1.a_2 suspended = z1.a_2.COROUTINE_SUSPENDED;
        n2.l_2.J($result);
        R1.B_2 coroutineScope = (R1.B_2) this.scope;
        Context context = this.$context;
        AppData appData = this.$appData;
        try {
            TodoReminderScheduler.INSTANCE.sync(context, appData.getTodos());
        }
        catch (Throwable up) {
            n2.l_2.h(up);
        }
        return u1.x_2.a;
    }
}
