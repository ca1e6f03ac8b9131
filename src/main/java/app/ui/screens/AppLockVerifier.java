package app.ui.screens;

import android.content.Context;

import com.dalvanix.wanxiang.core.AppLock;

/**
 * Coroutine body that checks the PIN with AppLock and yields whatever verify returns.
 */
public final class AppLockVerifier extends A1.j_2 implements H1.e_2 {
    public final Context context;
    /**
     * The PIN string is carried into each instance that create builds, so it stays reachable for
     * as long as the task does.
     */
    public final String pin;

    @Override
    public final Object invokeSuspend(Object obj) {
        z1.a_2 suspended = z1.a_2.COROUTINE_SUSPENDED;
        n2.l_2.J(obj);
        return AppLock.INSTANCE.verify(this.context, this.pin);
    }

    public AppLockVerifier(Context context, String str, y1.d_2 continuation) {
        super(2, continuation);
        this.context = context;
        this.pin = str;
    }

    @Override
    public final y1.d_2 create(Object obj, y1.d_2 continuation) {
        Context context = this.context;
        String pin = this.pin;
        return new AppLockVerifier(context, pin, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        y1.d_2 baseScreenColumn = (y1.d_2) obj2;
        AppLockVerifier reset = (AppLockVerifier) create((R1.B_2) obj, baseScreenColumn);
        u1.x_2 unit = u1.x_2.a;
        Object invokeSuspend = reset.invokeSuspend(unit);
        return invokeSuspend;
    }
}
