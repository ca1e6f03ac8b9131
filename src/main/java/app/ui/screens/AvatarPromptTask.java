package app.ui.screens;

import androidx.compose.runtime.MutableState;

import com.dalvanix.wanxiang.data.AppStore;

/**
 * 头像选择提示任务。
 * <p>
 * 若 {@link AppStore#getWantAvatar()} 为 true，则清除该标记并把 avatarState 置为 true。
 * </p>
 *
 * @param avatarState 用于触发头像弹窗的 MutableState
 */
public final class AvatarPromptTask extends A1.j_2 implements H1.e_2 {
    public final AppStore $store;
    public final MutableState $avatarState;

    public AvatarPromptTask(final AppStore $store, final MutableState $avatarState, final y1.d_2 completion) {
        super(2, completion);
        this.$store = $store;
        this.$avatarState = $avatarState;
    }

    @Override
    public final y1.d_2 create(final Object value, final y1.d_2 completion) {
        // Store and state are shared with the new instance, not copied.
        return new AvatarPromptTask(this.$store, this.$avatarState, completion);
    }

    @Override
    public final Object invoke(final Object p1, final Object p2) {
        AvatarPromptTask task = (AvatarPromptTask) create((R1.B_2) p1, (y1.d_2) p2);
        u1.x_2 unit = u1.x_2.a;
        task.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(final Object $result) {
        z1.a_2 suspended = z1.a_2.COROUTINE_SUSPENDED;
        n2.l_2.J($result);
        AppStore store = this.$store;
        // The flag is cleared before the dialog state is set, so one stored request raises the
        // prompt once.
        if (store.getWantAvatar()) {
            store.setWantAvatar(false);
            // This task only ever sets the state to true, never back to false.
            PersonalizeKt.setFlagState(this.$avatarState, true);
        }
        return u1.x_2.a;
    }
}
