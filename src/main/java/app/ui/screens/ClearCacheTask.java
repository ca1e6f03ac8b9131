package app.ui.screens;

import android.content.Context;

import com.dalvanix.wanxiang.core.Storage;

/**
 * Coroutine body that clears the storage cache and yields the Long that Storage.clearCache
 * returns.
 */
public final class ClearCacheTask extends A1.j_2 implements H1.e_2 {
    public final Context context;

    @Override
    public final Object invokeSuspend(Object obj) {
        z1.a_2 suspended = z1.a_2.COROUTINE_SUSPENDED;
        n2.l_2.J(obj);
        return new Long(Storage.INSTANCE.clearCache(this.context));
    }

    public ClearCacheTask(Context context, y1.d_2 continuation) {
        super(2, continuation);
        this.context = context;
    }

    @Override
    public final y1.d_2 create(Object obj, y1.d_2 continuation) {
        Context context = this.context;
        return new ClearCacheTask(context, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ClearCacheTask mainScreenScaffold = (ClearCacheTask) create((R1.B_2) obj, (y1.d_2) obj2);
        u1.x_2 unit = u1.x_2.a;
        Object invokeSuspend = mainScreenScaffold.invokeSuspend(unit);
        return invokeSuspend;
    }
}
