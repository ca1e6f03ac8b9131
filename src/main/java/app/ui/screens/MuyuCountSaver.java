package app.ui.screens;

import android.content.SharedPreferences;

import androidx.compose.runtime.MutableState;

/**
 * 保存木鱼敲击计数的协程 Lambda。
 * <p>
 * 把当前敲击计数写入 SharedPreferences。
 * </p>
 *
 * @param sp Android SharedPreferences 实例
 * @param count MutableState 持有的木鱼敲击计数
 */
public final class MuyuCountSaver extends A1.j_2 implements H1.e_2 {
    public final SharedPreferences $sp;
    public final MutableState $count;

    public MuyuCountSaver(final SharedPreferences $sp, final MutableState $count, final y1.d_2 completion) {
        super(2, completion);
        this.$sp = $sp;
        this.$count = $count;
    }

    @Override
    public final y1.d_2 create(final Object value, final y1.d_2 completion) {
        return new MuyuCountSaver(this.$sp, this.$count, completion);
    }

    @Override
    public final Object invoke(final Object p1, final Object p2) {
        // Runs at once on a fresh instance; the caller always gets unit back.
        MuyuCountSaver saver = (MuyuCountSaver) create((R1.B_2) p1, (y1.d_2) p2);
        u1.x_2 unit = u1.x_2.a;
        saver.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(final Object $result) {
        z1.a_2 suspended = z1.a_2.COROUTINE_SUSPENDED;
        n2.l_2.J($result);
        final SharedPreferences.Editor edit = this.$sp.edit();
        // Preference key for the count; anything reading this value must use the same string.
        final String s = "wx_relax_muyu_count";
        final MutableState $count = this.$count;
        // The count is read when this runs, not at construction. apply writes asynchronously and
        // reports no failure.
        edit.putInt(s, RelaxPanels.readMuyuCount($count)).apply();
        return u1.x_2.a;
    }
}
