/*
 * Coroutine body that persists the current muyu tap count. It reads the count from the
 * MutableState through RelaxPanels.readMuyuCount and writes it as an int under the
 * wx_relax_muyu_count key. create clones the task around the same preferences and state, and
 * invoke runs the body and returns Unit.
 */
package app.ui.screens;

import android.content.SharedPreferences;

import androidx.compose.runtime.MutableState;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * 保存木鱼敲击计数的协程 Lambda。
 * <p>
 * 把当前敲击计数写入 SharedPreferences。
 * </p>
 *
 * @param sp Android SharedPreferences 实例
 * @param count MutableState 持有的木鱼敲击计数
 */
public final class MuyuCountSaver extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SharedPreferences $sp;
    public final MutableState $count;

    public MuyuCountSaver(final SharedPreferences $sp, final MutableState $count, final Continuation completion) {
        super(2, completion);
        this.$sp = $sp;
        this.$count = $count;
    }

    @Override
    public final Continuation create(final Object value, final Continuation completion) {
        return new MuyuCountSaver(this.$sp, this.$count, completion);
    }

    @Override
    public final Object invoke(final Object p1, final Object p2) {
        MuyuCountSaver saver = (MuyuCountSaver) create((CoroutineScope) p1, (Continuation) p2);
        Unit unit = Unit.INSTANCE;
        saver.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(final Object $result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure($result);
        final SharedPreferences.Editor edit = this.$sp.edit();
        final String s = "wx_relax_muyu_count";
        final MutableState $count = this.$count;
        // The count is read at the moment the body runs, so each launch stores the latest value;
        // apply queues the write without blocking the coroutine, and a later run simply overwrites
        // the same key.
        edit.putInt(s, RelaxPanels.readMuyuCount($count)).apply();
        return Unit.INSTANCE;
    }
}
