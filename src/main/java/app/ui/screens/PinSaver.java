package app.ui.screens;

import android.content.Context;

import com.dalvanix.wanxiang.core.AppLock;

/**
 * PIN 码保存协程 Lambda。
 * <p>
 * 在协程上下文中调用 {@link AppLock#setPin} 保存 PIN。
 * </p>
 *
 * @param ctx Android Context
 * @param pin 要保存的 PIN
 * @see AppLock#setPin
 */
public final class PinSaver extends A1.j_2 implements H1.e_2 {
    public final Context $ctx;
    /**
     * PIN as given; this lambda passes it on without checking for null or empty.
     */
    public final String $pin;

    public PinSaver(final Context $ctx, final String $pin, final y1.d_2 completion) {
        super(2, completion);
        this.$ctx = $ctx;
        this.$pin = $pin;
    }

    @Override
    public final y1.d_2 create(final Object value, final y1.d_2 completion) {
        return new PinSaver(this.$ctx, this.$pin, completion);
    }

    @Override
    public final Object invoke(final Object p1, final Object p2) {
        PinSaver saver = (PinSaver) create((R1.B_2) p1, (y1.d_2) p2);
        u1.x_2 unit = u1.x_2.a;
        // The invokeSuspend result is dropped; callers always get unit.
        saver.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(final Object $result) {
        z1.a_2 suspended = z1.a_2.COROUTINE_SUSPENDED;
        n2.l_2.J($result);
        // Exceptions from setPin are not caught here and leave the coroutine.
        AppLock.INSTANCE.setPin(this.$ctx, this.$pin);
        return u1.x_2.a;
    }
}
